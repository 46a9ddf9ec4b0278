/*
 * Handles one finished episode in a batch download, mirroring the failure callback. It counts the
 * success, reports progress and, once successes plus failures reach totalCount, reports the final
 * counts and asks the manager for a completion notification.
 */
package com.example.awyy1.download

import kotlin.jvm.internal.Ref

// 单集下载成功回调
private class BatchSuccessCallback(
        private val successCount: Ref.IntRef,
        private val onBatchProgress: ((Int, Int) -> Unit)?,
        private val failCount: Ref.IntRef,
        private val totalCount: Int,
        private val onBatchComplete: ((Int, Int) -> Unit)?,
        private val manager: EnhancedM3u8DownloadManager,
        private val baseTitle: String
) : (String) -> Unit {
    override fun invoke(it: String) {
        successCount.element++
        onBatchProgress?.invoke(successCount.element + failCount.element, totalCount)

        // The completion step runs only on the result whose arrival makes the sum equal
        // totalCount.
        if (successCount.element + failCount.element == totalCount) {
            onBatchComplete?.invoke(successCount.element, failCount.element)

            // 显示完成通知
            manager.showCompletionNotification(baseTitle, successCount.element, failCount.element)
        }
    }
}
