/*
 * Holds one like action and forwards it unchanged to CommentManager.likeCommentForDialog when it
 * is invoked.
 */
package com.example.awyy1.ui.comment

import com.example.awyy1.data.remote.CommentItem
import unnamed.CommentsBottomSheet

/**
 * 在协程中为评论对话框点赞评论。
 */
class CommentLikeLoader(
    private val manager: CommentManager,
    private val sheet: CommentsBottomSheet,
    private val comment: CommentItem,
    private val contentType: CommentManager.CommentContentType
) {
    /**
     * Must run inside a coroutine, such as the job launched by CommentLikeCallback.
     */
    suspend operator fun invoke() {
        manager.likeCommentForDialog(sheet, comment, contentType)
    }
}
