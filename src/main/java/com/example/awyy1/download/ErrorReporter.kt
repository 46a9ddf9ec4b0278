/*
 * Sends a task's exception message to its onError callback when invoked.
 */
package com.example.awyy1.download

import com.example.awyy1.download.EnhancedM3u8DownloadManager.DownloadTask
import kotlinx.coroutines.CoroutineScope

/**
 * 错误上报回调
 */
private class ErrorReporter(
    private val task: DownloadTask,
    private val e: Exception
) {
    suspend operator fun invoke(scope: CoroutineScope): Unit? {
        // A null message falls back to a fixed text, and an unset callback gives null.
        return task.onError?.invoke(e.message ?: "下载失败")
    }
}
