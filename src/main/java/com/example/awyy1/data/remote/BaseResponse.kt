package com.example.awyy1.data.remote

// 基础响应模型
data class BaseResponse(
    val code: Int,
    val msg: String,
    val data: Map<String, Any>? = null
)
