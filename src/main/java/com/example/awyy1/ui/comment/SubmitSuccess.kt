/*
 * Tells the sheet that a comment was submitted, then runs the optional success hook.
 */
package com.example.awyy1.ui.comment

import unnamed.CommentsBottomSheet

class SubmitSuccess(
    private val sheet: CommentsBottomSheet,
    private val parentId: Int,
    private val onSuccess: (() -> Unit)?
) {
    suspend operator fun invoke() {
        // A parentId above 0 marks a reply, and 0 or a negative value marks a top-level comment.
        sheet.onCommentSubmitted(parentId > 0)
        onSuccess?.invoke()
    }
}
