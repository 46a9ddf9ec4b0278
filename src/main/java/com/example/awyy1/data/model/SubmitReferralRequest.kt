package com.example.awyy1.data.model

import com.google.gson.annotations.SerializedName

/**
 * 提交邀请请求
 */
data class SubmitReferralRequest(
    @SerializedName("referral_code") val referralCode: String,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("device_info") val deviceInfo: DeviceReferralInfo
)
