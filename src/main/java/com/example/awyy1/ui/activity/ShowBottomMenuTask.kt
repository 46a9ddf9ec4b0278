/*
 * Computes the cache size off the main thread, then writes the formatted value into the given
 * TextView. The caller must launch it on the main dispatcher, because the TextView is updated
 * after withContext returns.
 */
package com.example.awyy1.ui.activity

import android.widget.TextView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShowBottomMenuTask(
    private val tvCacheSize: TextView,
    private val activity: WebViewActivity
) {

    suspend fun execute() {
        // 使用IO线程计算缓存大小
        val cacheSize = withContext(Dispatchers.IO) {
            CacheSizeTask(activity).execute()
        }

        tvCacheSize.text = activity.formatFileSize(cacheSize)
    }
}
