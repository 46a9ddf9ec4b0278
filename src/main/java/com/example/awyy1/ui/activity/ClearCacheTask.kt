/*
 * Wipes the WebView cache and history, all cookies, the app cache directory and its
 * encrypted_videos subfolder. It touches the WebView, so it must run on the WebView's thread. Only
 * the second deleteDir result is returned.
 */
package com.example.awyy1.ui.activity

import android.webkit.CookieManager

import java.io.File

internal class ClearCacheTask(private val activity: WebViewActivity) {

    fun execute(): Boolean {
        // 清除WebView缓存
        activity.binding.webview.apply {
            clearCache(true)
            clearHistory()
        }

        // 清除Cookies
        CookieManager.getInstance().removeAllCookies(null)

        // 清除应用缓存目录
        val cacheDir = activity.cacheDir
        activity.deleteDir(cacheDir)

        // 清除加密视频缓存
        val externalCacheDir = File(activity.cacheDir, "encrypted_videos")
        val result = activity.deleteDir(externalCacheDir)

        return result
    }
}
