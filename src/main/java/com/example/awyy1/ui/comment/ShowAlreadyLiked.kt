/*
 * Shows the sheet an error saying the comment was already liked.
 */
package com.example.awyy1.ui.comment

import unnamed.CommentsBottomSheet

// ===== 点赞评论 =====

/**
 * 已经点赞过了
 */
private fun showAlreadyLiked(dialog: CommentsBottomSheet) {
    dialog.showError("已经点赞过了")
}
