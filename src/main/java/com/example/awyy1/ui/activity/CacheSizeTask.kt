/*
 * Returns the activity's computed cache size; ShowBottomMenuTask calls it on the IO dispatcher.
 */
package com.example.awyy1.ui.activity

internal class CacheSizeTask(private val activity: WebViewActivity) {

    fun execute(): Long {
        return activity.calculateCacheSize()
    }
}
