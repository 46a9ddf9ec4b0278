/*
 * Passes a finished task's output file, as an absolute path, to the task's completion callback
 * when invoked.
 */
package com.example.awyy1.download

import java.io.File

import com.example.awyy1.download.EnhancedM3u8DownloadManager.DownloadTask
import kotlinx.coroutines.CoroutineScope

/**
 * 完成上报回调
 */
private class CompletionReporter(
    private val task: DownloadTask,
    private val outputFile: File
) {
    suspend operator fun invoke(scope: CoroutineScope): Unit? {
        // Returns null when onComplete is unset.
        return task.onComplete?.invoke(outputFile.absolutePath)
    }
}
