/*
 * One page of comments: offset and limit set the window, total counts all.
 */
package com.example.awyy1.data.remote

data class CommentInfo(
    val offset: Int,
    val limit: Int,
    val total: Int,
    val rows: List<CommentItem>
)
