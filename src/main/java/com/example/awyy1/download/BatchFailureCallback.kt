/*
 * Handles one failed episode in a batch download. It logs the error, counts the failure in the
 * shared counter and reports progress as successes plus failures over totalCount. When that sum
 * reaches the total, it reports the final counts and asks the manager to show a completion
 * notification.
 */
package com.example.awyy1.download

import android.util.Log
import kotlin.jvm.internal.Ref

// 单集下载失败回调
private class BatchFailureCallback(
        private val episodeName: String,
        private val failCount: Ref.IntRef,
        private val onBatchProgress: ((Int, Int) -> Unit)?,
        private val successCount: Ref.IntRef,
        private val totalCount: Int,
        private val onBatchComplete: ((Int, Int) -> Unit)?,
        private val manager: EnhancedM3u8DownloadManager,
        private val baseTitle: String
) : (String) -> Unit {
    override fun invoke(error: String) {
        Log.e("EnhancedM3u8Manager", "Download failed for $episodeName: $error")
        failCount.element++
        onBatchProgress?.invoke(successCount.element + failCount.element, totalCount)

        // The check is equality, so completion fires only on the result that brings the sum to
        // totalCount. For example, with a total of 3 and two results in, the third call fires it.
        if (successCount.element + failCount.element == totalCount) {
            onBatchComplete?.invoke(successCount.element, failCount.element)

            // 显示完成通知
            manager.showCompletionNotification(baseTitle, successCount.element, failCount.element)
        }
    }
}
