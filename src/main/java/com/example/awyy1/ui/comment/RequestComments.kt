package com.example.awyy1.ui.comment

import com.example.awyy1.data.remote.ApiService
import com.example.awyy1.data.remote.CommentResponse

import retrofit2.Response

/**
 * 发起评论列表请求
 */
private suspend fun CommentManager.requestComments(
    apiService: ApiService,
    contentType: CommentManager.CommentContentType,
    contentId: String,
    page: Int,
    limit: Int
): Response<CommentResponse> = apiService.getComments(
    mid = contentType.mid,
    id = contentId.toIntOrNull() ?: 0,
    offset = (page - 1) * limit,
    limit = limit,
    order = "time"
)
