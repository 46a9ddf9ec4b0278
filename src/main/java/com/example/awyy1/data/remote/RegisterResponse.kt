package com.example.awyy1.data.remote

/**
 * 注册响应
 */
data class RegisterResponse(
    val code: Int,
    val msg: String,
    val data: UserData?
)
