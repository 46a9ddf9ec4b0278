/*
 * Ends a batch download on error. It dismisses the shared progress dialog if one exists, then
 * shows the error text in a long toast.
 */
package com.example.awyy1.ui.gallery

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/**
 * 批量下载错误
 */
    internal class GalleryDownloadAllError(
        private val progressDialog: Ref.ObjectRef<AlertDialog?>,
        private val activity: GalleryDetailActivity,
        private val error: String
    ) {
        fun run() {
            progressDialog.element?.dismiss()
            Toast.makeText(activity, "下载失败: $error", Toast.LENGTH_LONG).show()
        }
    }
