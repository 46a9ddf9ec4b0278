/*
 * Fetches one page of comments through the API service picked by content type, and returns either
 * the body or the error as a Result instead of throwing.
 */
package com.example.awyy1.ui.comment

import android.util.Log
import com.example.awyy1.data.remote.CommentResponse

/**
 * CommentManager 的其余方法：API 请求
 */

// ===== 内部API调用方法 =====

/**
 * 获取评论列表
 */
suspend fun CommentManager.getComments(
    contentId: String,
    contentType: CommentManager.CommentContentType,
    page: Int,
    limit: Int
): Result<CommentResponse> {
    return try {
        Log.d("CommentManager", "获取评论列表: contentId=$contentId, type=${contentType.name}")

        val apiService = getApiService(contentType)

        // Pages start at 1: page 3 with limit 20 gives offset 40. A contentId that is not a number
        // is sent as id 0.
        val response = apiService.getComments(
            mid = contentType.mid,
            id = contentId.toIntOrNull() ?: 0,  // 转换为 Int，无法解析时为 0
            offset = (page - 1) * limit,
            limit = limit,
            order = "time"  // 按时间排序
        )

        // Both an HTTP success and body code 1 are needed; a null body fails this check, so the !!
        // below cannot throw.
        if (response.isSuccessful && response.body()?.code == 1) {
            Log.d("CommentManager", "✅ 获取成功")
            Result.success(response.body()!!)
        } else {
            Log.e("CommentManager", "❌ 获取失败: ${response.body()?.msg}")
            Result.failure(Exception(response.body()?.msg ?: "获取评论失败"))
        }
    } catch (e: Exception) {
        Log.e("CommentManager", "❌ 获取评论失败", e)
        Result.failure(e)
    }
}
