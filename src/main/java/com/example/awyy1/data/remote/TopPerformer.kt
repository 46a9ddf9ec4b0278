package com.example.awyy1.data.remote

import com.google.gson.annotations.SerializedName

/**
 * 推广达人数据
 */
data class TopPerformer(
    @SerializedName("rank")
    val rank: Int,
    
    @SerializedName("username")
    val username: String,
    
    @SerializedName("referrals")
    val referrals: Int,
    
    @SerializedName("earnings")
    val earnings: Double
)
