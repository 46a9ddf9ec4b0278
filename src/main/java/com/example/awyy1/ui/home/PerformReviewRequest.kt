/*
 * Sends a review status for one content item, authenticated by a bearer token.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.BaseResponse
import retrofit2.Response

/**
 * 执行审核请求
 */
private suspend fun performReviewRequest(token: String, contentId: Int, status: Int): Response<BaseResponse> {
    // The Bearer prefix is added here, so token must be the bare value.
    return ApiClient.userContentService.reviewContent(
        token = "Bearer $token",
        id = contentId,
        status = status
    )
}
