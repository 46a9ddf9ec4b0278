/*
 * Holds a user-content list reply with its status code, message and nested list.
 */
package com.example.awyy1.data.model

/**
 * 用户内容列表响应（最新内容、搜索）；code 1 为成功
 */
data class UserContentResponse(
    val code: Int,
    val msg: String?,
    val data: Data?
) {
    data class Data(val list: List<UserContent> = emptyList())
}
