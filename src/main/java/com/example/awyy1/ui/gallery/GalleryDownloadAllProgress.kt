/*
 * Sets the shared progress dialog's message to current/total, for example 3/10. If the dialog has
 * not been set yet, nothing happens.
 */
package com.example.awyy1.ui.gallery

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/**
 * 批量下载进度更新
 */
    internal class GalleryDownloadAllProgress(
        private val progressDialog: Ref.ObjectRef<AlertDialog?>,
        private val current: Int,
        private val total: Int
    ) {
        fun run() {
            progressDialog.element?.setMessage("正在下载: $current/$total")
        }
    }
