package com.example.awyy1.data.model

import com.google.gson.annotations.SerializedName

/**
 * 页面访问记录数据模型
 */
data class PageRecord(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("page_name") val pageName: String,
    @SerializedName("enter_time") val enterTime: Long,
    @SerializedName("exit_time") val exitTime: Long,
    @SerializedName("duration") val duration: Long
)
