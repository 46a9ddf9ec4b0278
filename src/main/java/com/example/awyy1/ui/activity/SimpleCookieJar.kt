/*
 * Keeps OkHttp cookies in a process-wide in-memory map keyed by request host, shared through the
 * lazily created instance. saveFromResponse merges incoming cookies into that host's list, and
 * loadForRequest returns the unexpired ones that match the URL. Both methods and clear lock the
 * same map, so network threads see consistent lists.
 */
package com.example.awyy1.ui.activity

import android.util.Log
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * 简单的 Cookie 持久化实现
 * 使用内存存储，应用退出后会清空
 *
 * 如需持久化存储，可以升级为使用 SharedPreferences 或数据库
 */
class SimpleCookieJar : CookieJar {

    companion object {
        private const val TAG = "SimpleCookieJar"

        /**
         * The default lazy initialization is synchronized, so every caller gets the same jar.
         */
        val instance: SimpleCookieJar by lazy { SimpleCookieJar() }
    }

    // 内存存储：host -> cookies
    private val cookieStore = mutableMapOf<String, MutableList<Cookie>>()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        if (cookies.isEmpty()) return

        val host = url.host

        synchronized(cookieStore) {
            // Replacement goes by name only within one host: saving sid twice for a.com leaves a
            // single sid, the newer one, even if its domain or path differ.
            val currentCookies = cookieStore.getOrPut(host) { mutableListOf() }

            // 更新或添加 Cookie
            cookies.forEach { newCookie ->
                // 移除旧的同名 Cookie
                currentCookies.removeIf { it.name == newCookie.name }
                // 添加新 Cookie
                currentCookies.add(newCookie)
            }

            Log.d(TAG, "保存 Cookie 到 $host: ${cookies.size} 个, 总计: ${currentCookies.size}")

            // 打印本次保存的 Cookie 名称
            cookies.forEach { cookie ->
                Log.d(TAG, "  Cookie: ${cookie.name}")
            }
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        synchronized(cookieStore) {
            val host = url.host
            // Expired cookies are only filtered out of the result; they stay in the store until
            // they are overwritten or cleared.
            val cookies = cookieStore[host]?.filter { cookie ->
                // 过滤过期的 Cookie
                !cookie.expiresAt.let { it < System.currentTimeMillis() } && cookie.matches(url)
            } ?: emptyList()

            Log.d(TAG, "加载 Cookie for $host: ${cookies.size} 个")
            cookies.forEach { cookie ->
                Log.d(TAG, "  Cookie: ${cookie.name}")
            }

            return cookies
        }
    }

    /**
     * 清除所有 Cookie
     */
    fun clear() {
        synchronized(cookieStore) {
            cookieStore.clear()
            Log.d(TAG, "已清除所有 Cookie")
        }
    }
}
