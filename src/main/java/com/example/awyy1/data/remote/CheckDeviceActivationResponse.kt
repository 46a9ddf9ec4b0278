/*
 * Envelope of code, message and an activation payload that may be null.
 */
package com.example.awyy1.data.remote

data class CheckDeviceActivationResponse(
    val code: Int,
    val msg: String,
    val data: CheckDeviceActivationData?
)
