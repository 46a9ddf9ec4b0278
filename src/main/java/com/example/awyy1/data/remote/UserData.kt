package com.example.awyy1.data.remote

import com.google.gson.annotations.SerializedName

/**
 * 登录/注册返回的用户数据
 */
data class UserData(
    @SerializedName("user_id") val userId: Long,
    @SerializedName("username") val username: String,
    @SerializedName("token") val token: String,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("group_id") val groupId: String? = null
)
