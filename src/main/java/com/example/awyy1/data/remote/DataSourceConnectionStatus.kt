package com.example.awyy1.data.remote

/**
 * 数据源连接状态
 */
data class DataSourceConnectionStatus(
    val dataSourceId: String,
    val url: String,
    val isConnected: Boolean,
    val latency: Long = -1,  // 延迟（毫秒）
    val lastCheckTime: Long = 0,
    val errorMessage: String? = null
)
