/*
 * Error callback for a single-image download, usable as a (String) -> Unit. It dismisses the
 * progress dialog, toasts the error, and logs it under the GalleryDetailActivity tag.
 */
package com.example.awyy1.ui.gallery

import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

/**
 * 下载当前图片 - 失败
 */
    internal class GalleryDownloadCurrentImageError(
        private val progressDialog: AlertDialog,
        private val activity: GalleryDetailActivity
    ) : (String) -> Unit {
        override fun invoke(error: String) {
            progressDialog.dismiss()
            Toast.makeText(activity, "下载失败: $error", Toast.LENGTH_LONG).show()
            Log.e("GalleryDetailActivity", "下载失败: $error")
        }
    }
