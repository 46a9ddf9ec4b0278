/*
 * Marks a comment as liked in the sheet, showing one more like than the loaded count.
 */
package com.example.awyy1.ui.comment

import com.example.awyy1.data.remote.CommentItem

import unnamed.CommentsBottomSheet

/**
 * 点赞成功
 */
private fun markLiked(dialog: CommentsBottomSheet, comment: CommentItem) {
    dialog.updateLikeStatus(
        commentId = comment.comment_id,
        isLiked = true,
        likeCount = comment.comment_up + 1
    )
}
