/*
 * Passes a loaded comment list and its total count to the sheet for display.
 */
package com.example.awyy1.ui.comment

import com.example.awyy1.data.remote.CommentItem

import unnamed.CommentsBottomSheet

/**
 * 更新评论UI
 */
private fun showComments(dialog: CommentsBottomSheet, comments: List<CommentItem>, total: Int) {
    dialog.updateComments(comments, total)
}
