package com.example.awyy1.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * 苹果CMS分类列表响应
 */
data class VodCategoryResponse(
    @SerializedName("class")
    val classes: List<VodCategory> = emptyList()
)
