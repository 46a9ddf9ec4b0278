/*
 * Requests one page of user content for the given token through the user-content service and
 * returns the Retrofit response.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.data.model.UserContentResponse
import com.example.awyy1.data.remote.ApiClient
import retrofit2.Response

/**
 * 加载用户内容响应
 */
private suspend fun loadUserContentResponse(token: String, page: Int): Response<UserContentResponse> {
    // The page size is always 20 items per request.
    return ApiClient.userContentService.getUserContentList(
        token = token,
        page = page,
        pageSize = 20
    )
}
