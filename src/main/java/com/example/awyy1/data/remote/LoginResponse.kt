/*
 * Holds a login reply, pairing its code and message with optional UserData.
 */
package com.example.awyy1.data.remote

data class LoginResponse(
    val code: Int,
    val msg: String,
    val data: UserData?
)
