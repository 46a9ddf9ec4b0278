package com.example.awyy1.data.remote

/**
 * 类型统计数据
 */
data class TypeStat(
    val type: String,       // 类型代码
    val count: Int,         // 数量
    val name: String        // 显示名称
)
