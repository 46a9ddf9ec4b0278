/*
 * Envelope of code, message and a comment page that may be null.
 */
package com.example.awyy1.data.remote

data class CommentResponse(
    val code: Int,
    val msg: String,
    val info: CommentInfo?
)
