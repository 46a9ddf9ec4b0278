/*
 * Delivers one stored progress value to the task's onProgress callback, and does nothing when that
 * callback is unset.
 */
package com.example.awyy1.download

import com.example.awyy1.download.EnhancedM3u8DownloadManager.DownloadTask
import kotlinx.coroutines.CoroutineScope

/**
 * 进度上报回调
 */
private class ProgressReporter(
    private val task: DownloadTask,
    private val progress: Int
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        task.onProgress?.invoke(progress)
    }
}
