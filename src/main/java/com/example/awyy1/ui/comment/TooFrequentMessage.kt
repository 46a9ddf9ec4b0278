/*
 * Shows a fixed error on the sheet telling the user they are commenting too often.
 */
package com.example.awyy1.ui.comment

import unnamed.CommentsBottomSheet

class TooFrequentMessage(
    private val sheet: CommentsBottomSheet
) {
    suspend operator fun invoke() {
        sheet.showError("评论太频繁，请稍后再试")
    }
}
