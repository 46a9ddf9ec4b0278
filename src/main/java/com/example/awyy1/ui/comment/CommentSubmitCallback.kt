/*
 * Bridges the sheet's submit callback to a coroutine. Each call launches a job in the activity's
 * lifecycleScope that passes the content, the parentId and the onCommentAdded hook to a
 * CommentSubmitLoader.
 */
package com.example.awyy1.ui.comment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.CommentsBottomSheet

/**
 * 评论对话框的提交回调：第二参为评论内容，第三参为 parentId。
 */
class CommentSubmitCallback(
    private val activity: FragmentActivity,
    private val manager: CommentManager,
    private val sheet: CommentsBottomSheet,
    private val contentId: String,
    private val contentType: CommentManager.CommentContentType,
    private val onCommentAdded: () -> Unit
) : (Int, String, Int) -> Unit {
    /**
     * The first Int is discarded, and SubmitSuccess treats a parentId above 0 as a reply rather
     * than a top-level comment.
     */
    override fun invoke(ignored: Int, content: String, parentId: Int) {
        activity.lifecycleScope.launch {
            CommentSubmitLoader(manager, sheet, contentId, content, contentType, parentId, onCommentAdded).invoke()
        }
    }
}
