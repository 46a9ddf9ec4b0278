package com.example.awyy1.data.remote

// ================== 点赞接口响应 ==================
data class DiggResponse(
    val code: Int,
    val msg: String?,
    val up: Int? = null,
    val down: Int? = null
)
