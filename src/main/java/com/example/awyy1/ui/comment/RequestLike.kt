package com.example.awyy1.ui.comment

import com.example.awyy1.data.remote.ApiService
import com.example.awyy1.data.remote.CommentItem
import com.example.awyy1.data.remote.CommentResponse

import retrofit2.Response

/**
 * 发起点赞请求
 */
private suspend fun CommentManager.requestLike(
    apiService: ApiService,
    contentType: CommentManager.CommentContentType,
    comment: CommentItem
): Response<CommentResponse> = apiService.commentdigg(
    mid = contentType.mid,
    commentId = comment.comment_id,
    digg = "up"
)
