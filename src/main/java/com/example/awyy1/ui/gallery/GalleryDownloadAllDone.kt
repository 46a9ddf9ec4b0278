/*
 * Closes the shared batch-download progress dialog, if one was created, and reports the final
 * counts in a long toast.
 */
package com.example.awyy1.ui.gallery

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/**
 * 批量下载完成
 */
    internal class GalleryDownloadAllDone(
        private val progressDialog: Ref.ObjectRef<AlertDialog?>,
        private val failCount: Int,
        private val successCount: Int,
        private val activity: GalleryDetailActivity
    ) {
        fun run() {
            progressDialog.element?.dismiss()
            // With failCount 0 and successCount 12, the toast shows the all-done text with 12. Any
            // failure switches to the split success and failure text.
            val message = if (failCount == 0) {
                "全部下载完成！共 $successCount 张"
            } else {
                "下载完成！成功 $successCount 张，失败 $failCount 张"
            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }
