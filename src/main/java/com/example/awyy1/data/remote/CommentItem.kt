/*
 * One comment record; property names match the snake_case JSON keys directly, so no SerializedName
 * is needed.
 */
package com.example.awyy1.data.remote

/**
 * comment_up and isLiked are the only mutable fields, so they can change in place.
 */
data class CommentItem(
    val comment_id: Int,
    val comment_rid: Int,
    val comment_pid: Int = 0,
    val user_id: Int = 0,
    val comment_name: String?,
    val comment_content: String,
    val comment_time: String,
    val comment_ip: String?,
    val comment_status: Int = 1,
    var comment_up: Int = 0,
    val comment_down: Int = 0,
    val comment_reply: Int = 0,
    val comment_report: Int = 0,
    var isLiked: Boolean = false,
    val avatar_url: String? = null,
    val email: String? = null
)
