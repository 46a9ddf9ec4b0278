/*
 * Describes one session's start, end and duration as longs, with snake_case JSON keys set through
 * SerializedName.
 */
package com.example.awyy1.data.model

import com.google.gson.annotations.SerializedName

data class SessionRecord(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("start_time") val startTime: Long,
    @SerializedName("end_time") val endTime: Long,
    @SerializedName("duration") val duration: Long,
    @SerializedName("device_info") val deviceInfo: DeviceInfo
)
