/*
 * Wraps a code, a message and optional ReferralCodeData.
 */
package com.example.awyy1.data.remote

data class ReferralCodeResponse(
    val code: Int,
    val msg: String,
    val data: ReferralCodeData?
)
