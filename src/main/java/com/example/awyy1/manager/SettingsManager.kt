/*
 * Stores a single boolean, whether user content is shown, in its own private preferences file. The
 * getter returns true until a value is written, and the setter writes asynchronously through
 * apply.
 */
package com.example.awyy1.manager

import android.content.Context

/**
 * 用户设置（SharedPreferences）
 */
class SettingsManager(context: Context) {

    companion object {
        private const val PREFS_NAME = "app_settings"
        private const val KEY_USER_CONTENT_ENABLED = "user_content_enabled"
    }

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * 首页是否显示用户内容，默认显示
     */
    fun isUserContentEnabled(): Boolean = prefs.getBoolean(KEY_USER_CONTENT_ENABLED, true)

    fun setUserContentEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_USER_CONTENT_ENABLED, enabled).apply()
    }
}
