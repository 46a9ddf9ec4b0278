/*
 * Shows a fixed error on the sheet saying the comment contains inappropriate content.
 */
package com.example.awyy1.ui.comment

import unnamed.CommentsBottomSheet

class InappropriateMessage(
    private val sheet: CommentsBottomSheet
) {
    suspend operator fun invoke() {
        sheet.showError("评论含有不适当内容")
    }
}
