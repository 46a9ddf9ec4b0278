package com.example.awyy1.data.model

import com.google.gson.annotations.SerializedName

/**
 * 统计数据上传请求
 */
data class StatisticsUploadRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("session_records") val sessionRecords: List<SessionRecord>,
    @SerializedName("page_records") val pageRecords: List<PageRecord>,
    @SerializedName("upload_time") val uploadTime: Long
)
