/*
 * Caches a map from parent category IDs to lists of child category IDs as JSON in
 * SharedPreferences, stamped with the time it was written. init must run first: without a stored
 * context, every public method returns an empty or false result, and this keeps the lazy prefs
 * from throwing. isCacheValid compares the stamp with a 24-hour window, and clearCache wipes both
 * the map and the stamp.
 */
package com.example.awyy1.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * 分类配置管理器
 * 管理一级和二级分类的缓存，使用SharedPreferences存储
 */
object CategoryConfigManager {
    private const val PREFS_NAME = "category_config"
    private const val KEY_PARENT_CHILD_MAP = "parent_child_map"
    private const val KEY_LAST_UPDATE = "last_update"
    /**
     * 24 h × 60 min × 60 s × 1000 = 86,400,000 ms.
     */
    private const val CACHE_VALID_DURATION = 24 * 60 * 60 * 1000L // 缓存有效期：24小时

    internal var appContext: Context? = null

    /**
     * Created once on first access. Every caller in this object checks isInitialized before
     * reaching it, so those paths never hit the exception.
     */
    private val prefs: SharedPreferences by lazy {
        appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            ?: throw IllegalArgumentException("CategoryConfigManager not initialized. Call init(context) first.")
    }

    private val gson = Gson()

    /**
     * 初始化管理器
     */
    fun init(context: Context) {
        if (appContext == null) {
            // Only the first call takes effect. The application context is stored, so this
            // singleton does not hold on to an Activity.
            appContext = context.applicationContext
        }
    }

    /**
     * 检查管理器是否已初始化
     */
    private fun isInitialized(): Boolean {
        return appContext != null
    }

    // ==================== 核心方法 ====================

    /**
     * 获取一级分类的子分类ID列表
     */
    fun getChildTypeIds(parentTypeId: Int): List<Int> {
        if (!isInitialized()) return emptyList()
        return getParentChildMap()[parentTypeId] ?: emptyList()
    }

    /**
     * 保存一级分类的子分类ID映射
     */
    fun saveParentChildMap(map: Map<Int, List<Int>>) {
        if (!isInitialized()) return
        try {
            val json = gson.toJson(map)
            // The map and the timestamp are written in one edit so they stay in step, and apply
            // persists them asynchronously.
            prefs.edit()
                .putString(KEY_PARENT_CHILD_MAP, json)
                .putLong(KEY_LAST_UPDATE, System.currentTimeMillis())
                .apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ==================== 私有方法 ====================

    /**
     * 获取一级分类的子分类ID映射
     */
    private fun getParentChildMap(): Map<Int, List<Int>> {
        if (!isInitialized()) return emptyMap()
        val json = prefs.getString(KEY_PARENT_CHILD_MAP, null) ?: return emptyMap()
        // JSON object keys are strings; the TypeToken lets Gson convert them back to Int keys and
        // Int list elements.
        val type: Type = object : TypeToken<Map<Int, List<Int>>>() {}.type
        return try {
            gson.fromJson(json, type)
        } catch (e: Exception) {
            // Corrupt JSON is treated as an empty cache rather than surfaced as an error.
            emptyMap()
        }
    }

    /**
     * 检查缓存是否有效
     */
    fun isCacheValid(): Boolean {
        if (!isInitialized()) return false
        val lastUpdate = prefs.getLong(KEY_LAST_UPDATE, 0)
        // With no stamp, lastUpdate is 0, so the elapsed time far exceeds 24 hours and the cache
        // counts as stale.
        return System.currentTimeMillis() - lastUpdate < CACHE_VALID_DURATION
    }

    /**
     * 清除缓存
     */
    fun clearCache() {
        if (!isInitialized()) return
        try {
            // Clears every key in this preferences file, which removes both the map and the
            // timestamp.
            prefs.edit().clear().apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 检查是否有子分类
     */
    fun hasChildren(parentTypeId: Int): Boolean {
        return getChildTypeIds(parentTypeId).isNotEmpty()
    }


}
