/*
 * Builds the batch-download dialog and stores it in the shared ObjectRef so the progress, done and
 * error steps can update or dismiss it, then shows it.
 */
package com.example.awyy1.ui.gallery

import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.jvm.internal.Ref

/**
 * 批量下载开始显示进度
 */
    internal class GalleryDownloadAllStart(
        private val progressDialog: Ref.ObjectRef<AlertDialog?>,
        private val activity: GalleryDetailActivity
    ) {
        fun run() {
            progressDialog.element = MaterialAlertDialogBuilder(activity)
                .setTitle("批量下载")
                .setMessage("准备下载 ${activity.imageUrls.size} 张图片...")
                .setCancelable(false)
                .setNegativeButton("取消") { _, _ ->
                    activity.imageDownloadManager.cancelAll()
                }
                .create()
            progressDialog.element?.show()
        }
    }
