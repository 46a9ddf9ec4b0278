package com.example.awyy1.data.remote

import com.google.gson.annotations.SerializedName

/**
 * 推荐统计数据
 */
data class ReferralStatistics(
    @SerializedName("period")
    val period: String,
    
    @SerializedName("totalReferrals")
    val totalReferrals: Int,
    
    @SerializedName("totalEarnings")
    val totalEarnings: Double,
    
    @SerializedName("conversionRate")
    val conversionRate: Double,
    
    @SerializedName("dailyData")
    val dailyData: List<DailyReferralData>,
    
    @SerializedName("topPerformers")
    val topPerformers: List<TopPerformer>
)
