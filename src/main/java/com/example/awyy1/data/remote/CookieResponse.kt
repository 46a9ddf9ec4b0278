package com.example.awyy1.data.remote

/**
 * Cookie API 响应数据结构
 */
data class CookieResponse(
    val code: Int,
    val msg: String,
    val data: CookieData?
)
