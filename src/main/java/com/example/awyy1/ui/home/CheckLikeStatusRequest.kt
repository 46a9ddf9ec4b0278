/*
 * Asks the shared user-content service for the like status of the given content IDs.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.LikeStatusResponse

import retrofit2.Response

internal suspend fun checkLikeStatusRequest(token: String, contentIds: String): Response<LikeStatusResponse> {
    // The raw token gets a Bearer prefix here, so callers pass it bare.
    return ApiClient.userContentService.checkLikeStatus("Bearer $token", contentIds)
}
