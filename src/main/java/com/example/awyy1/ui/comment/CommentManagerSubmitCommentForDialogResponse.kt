/*
 * Converts the content type and text id into the numeric fields the comment API takes and returns
 * the raw Retrofit response, leaving status and body checks to the caller.
 */
package com.example.awyy1.ui.comment

import com.example.awyy1.data.remote.ApiService
import com.example.awyy1.data.remote.BaseResponse
import retrofit2.Response

suspend fun submitCommentForDialogResponse(
    apiService: ApiService,
    contentType: CommentManager.CommentContentType,
    contentId: String,
    userId: Long,
    sanitizedText: String,
    userName: String,
    parentId: Int
): Response<BaseResponse> {
    val cType = contentType.mid
    // A non-numeric or out-of-range id such as "abc" becomes 0 rather than throwing.
    val cid = contentId.toIntOrNull() ?: 0
    return apiService.addComment(
        cType,
        cid,
        userId,
        sanitizedText,
        userName,
        parentId
    )
}
