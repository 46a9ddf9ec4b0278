/*
 * Reports a failed submit response on the sheet.
 */
package com.example.awyy1.ui.comment

import com.example.awyy1.data.remote.BaseResponse
import retrofit2.Response
import unnamed.CommentsBottomSheet

class SubmitResponseError(
    private val sheet: CommentsBottomSheet,
    private val response: Response<BaseResponse>,
    private val actionType: String
) {
    suspend operator fun invoke() {
        // Uses the body's msg first, so with no body or a null msg, an actionType of "提交" shows
        // "提交失败".
        sheet.showError(response.body()?.msg ?: "${actionType}失败")
    }
}
