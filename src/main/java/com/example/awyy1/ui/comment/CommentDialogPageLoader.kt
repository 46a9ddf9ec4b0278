/*
 * Holds one page request as a suspend invokable object and forwards its stored arguments unchanged
 * to CommentManager.loadCommentsForDialog.
 */
package com.example.awyy1.ui.comment

import unnamed.CommentsBottomSheet

/**
 * 在协程中为评论对话框加载指定页的评论。
 */
class CommentDialogPageLoader(
    private val manager: CommentManager,
    private val sheet: CommentsBottomSheet,
    private val contentId: String,
    private val contentType: CommentManager.CommentContentType,
    private val page: Int,
    private val pageSize: Int
) {
    /**
     * Suspends until the manager call returns, and any exception it throws propagates to the
     * launching coroutine.
     */
    suspend operator fun invoke() {
        manager.loadCommentsForDialog(sheet, contentId, contentType, page, pageSize)
    }
}
