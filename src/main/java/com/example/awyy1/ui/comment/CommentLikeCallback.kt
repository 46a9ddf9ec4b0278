/*
 * Turns a like tap on a CommentItem into a coroutine started in the activity's lifecycleScope,
 * which runs a CommentLikeLoader for that comment.
 */
package com.example.awyy1.ui.comment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.example.awyy1.data.remote.CommentItem
import kotlinx.coroutines.launch
import unnamed.CommentsBottomSheet

/**
 * 评论对话框的点赞回调。
 */
class CommentLikeCallback(
    private val activity: FragmentActivity,
    private val manager: CommentManager,
    private val sheet: CommentsBottomSheet,
    private val contentType: CommentManager.CommentContentType
) : (CommentItem) -> Unit {
    /**
     * Returns at once, and each tap launches its own job, so repeated taps start separate
     * concurrent like requests.
     */
    override fun invoke(comment: CommentItem) {
        activity.lifecycleScope.launch {
            CommentLikeLoader(manager, sheet, comment, contentType).invoke()
        }
    }
}
