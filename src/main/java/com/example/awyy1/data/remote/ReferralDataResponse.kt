/*
 * Wraps a code, a message and an optional ReferralData from the model package.
 */
package com.example.awyy1.data.remote

import com.example.awyy1.data.model.ReferralData

data class ReferralDataResponse(
    val code: Int,
    val msg: String,
    val data: ReferralData?
)
