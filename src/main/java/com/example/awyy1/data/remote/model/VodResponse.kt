package com.example.awyy1.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * 苹果CMS视频列表响应
 */
data class VodResponse(
    @SerializedName("code")
    val code: Int,
    
    @SerializedName("msg")
    val message: String,
    
    @SerializedName("page")
    val page: Int,
    
    @SerializedName("pagecount")
    val pageCount: Int,
    
    @SerializedName("limit")
    val limit: Int,
    
    @SerializedName("total")
    val total: Int,
    
    @SerializedName("list")
    val list: List<VodItem> = emptyList()
)
