package com.example.awyy1.data.remote

/**
 * 类型统计响应
 */
data class TypeStatsResponse(
    val code: Int,
    val msg: String,
    val data: List<TypeStat>?
)
