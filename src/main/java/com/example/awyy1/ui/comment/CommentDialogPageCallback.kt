/*
 * Adapts the comment sheet's three-Int paging callback into a coroutine launch. Each call starts a
 * job in the activity's lifecycleScope, which passes page and pageSize to a new
 * CommentDialogPageLoader.
 */
package com.example.awyy1.ui.comment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.CommentsBottomSheet

/**
 * 评论对话框的翻页回调：第二参为 page，第三参为 pageSize，在 activity 的 lifecycleScope 中加载。
 */
class CommentDialogPageCallback(
    private val activity: FragmentActivity,
    private val manager: CommentManager,
    private val sheet: CommentsBottomSheet,
    private val contentId: String,
    private val contentType: CommentManager.CommentContentType
) : (Int, Int, Int) -> Unit {
    /**
     * The first argument is discarded, so invoke(0, 2, 20) loads page 2 with 20 items per page.
     */
    override fun invoke(ignored: Int, page: Int, pageSize: Int) {
        // lifecycleScope cancels the job when the activity is destroyed, so a load still running
        // then never completes.
        activity.lifecycleScope.launch {
            CommentDialogPageLoader(manager, sheet, contentId, contentType, page, pageSize).invoke()
        }
    }
}
