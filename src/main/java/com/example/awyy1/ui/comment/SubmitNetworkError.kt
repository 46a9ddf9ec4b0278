/*
 * Shows a network error on the sheet with the exception's localized message appended, and a null
 * message prints as "null".
 */
package com.example.awyy1.ui.comment

import unnamed.CommentsBottomSheet

class SubmitNetworkError(
    private val sheet: CommentsBottomSheet,
    private val e: Exception
) {
    suspend operator fun invoke() {
        sheet.showError("网络错误: ${e.localizedMessage}")
    }
}
