/*
 * Holds a like reply's code and message with an optional untyped key-value map as data.
 */
package com.example.awyy1.data.remote

data class LikeResponse(
    val code: Int,
    val msg: String,
    val data: Map<String, Any>?
)
