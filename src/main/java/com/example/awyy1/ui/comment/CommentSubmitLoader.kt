/*
 * Holds one submit request and forwards every stored value, in constructor order after the sheet,
 * to CommentManager.submitCommentForDialog.
 */
package com.example.awyy1.ui.comment

import unnamed.CommentsBottomSheet

/**
 * 在协程中为评论对话框提交评论/回复。
 */
class CommentSubmitLoader(
    private val manager: CommentManager,
    private val sheet: CommentsBottomSheet,
    private val contentId: String,
    private val content: String,
    private val contentType: CommentManager.CommentContentType,
    private val parentId: Int,
    private val onCommentAdded: () -> Unit
) {
    /**
     * onCommentAdded is only passed through, and the manager decides whether and when to call it.
     */
    suspend operator fun invoke() {
        manager.submitCommentForDialog(sheet, contentId, content, contentType, parentId, onCommentAdded)
    }
}
