package com.example.awyy1.data.remote

import com.google.gson.annotations.SerializedName

/**
 * 每日推广数据
 */
data class DailyReferralData(
    @SerializedName("date")
    val date: String,           // 日期
    @SerializedName("referrals")
    val referrals: Int,         // 邀请人数
    @SerializedName("earnings")
    val earnings: Double        // 推广收益
)
