package com.example.awyy1.data.model

import com.google.gson.annotations.SerializedName

// 用于序列化为 JSON 的设备信息数据类
data class DeviceReferralInfo(
    @SerializedName("device_model")
    val deviceModel: String,
    @SerializedName("system_version")
    val systemVersion: String,
    @SerializedName("app_version")
    val appVersion: String,
    @SerializedName("screen_resolution")
    val screenResolution: String,
    @SerializedName("network_type")
    val networkType: String,
    @SerializedName("timestamp")
    val timestamp: Long
)
