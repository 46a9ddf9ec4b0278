package com.example.awyy1.data.remote

import com.google.gson.annotations.SerializedName

/**
 * 审核内容请求（管理员）；status 1 通过，2 拒绝
 */
data class ReviewContentRequest(
    @SerializedName("content_id") val id: Int,
    @SerializedName("status") val status: Int
)

/**
 * 记录浏览请求
 */
data class RecordViewRequest(
    @SerializedName("content_id") val contentId: Int,
    @SerializedName("device_id") val deviceInfo: String?
)

/**
 * 记录分享请求
 */
data class RecordShareRequest(
    @SerializedName("content_id") val contentId: Int
)
