/*
 * Wraps a referral check reply in a status code, a message and optional data.
 */
package com.example.awyy1.data.model

data class CheckReferralResponse(
    val code: Int,
    val msg: String,
    val data: CheckReferralData?
)
