package com.example.awyy1.data.remote

/**
 * 推荐统计接口响应
 */
data class ReferralStatisticsResponse(
    val code: Int,
    val msg: String,
    val data: ReferralStatistics?
)
