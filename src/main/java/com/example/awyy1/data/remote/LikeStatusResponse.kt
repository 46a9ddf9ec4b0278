/*
 * Pairs a code and message with optional LikeStatusData that holds the liked ids.
 */
package com.example.awyy1.data.remote

data class LikeStatusResponse(
    val code: Int,
    val msg: String,
    val data: LikeStatusData?
)
