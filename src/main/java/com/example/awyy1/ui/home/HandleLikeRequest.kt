/*
 * Sends a like request for content through the shared user-content service, authorized by the
 * caller's token.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.LikeContentRequest
import com.example.awyy1.data.remote.LikeResponse

import retrofit2.Response

internal suspend fun handleLikeRequest(
    token: String,
    request: LikeContentRequest
): Response<LikeResponse> {
    // The Bearer prefix is added here, so callers must pass the token without it.
    return ApiClient.userContentService.likeContent("Bearer $token", request)
}
