/*
 * Shows the exception's localized message in the sheet after a network-error prefix.
 */
package com.example.awyy1.ui.comment

import unnamed.CommentsBottomSheet

/**
 * 显示加载错误
 */
private fun showLoadError(dialog: CommentsBottomSheet, e: Exception) {
    dialog.showError("网络错误: ${e.localizedMessage}")
}
