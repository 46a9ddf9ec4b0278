package com.example.awyy1.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * 苹果CMS分类数据模型
 */
data class VodCategory(
    @SerializedName("type_id")
    val typeId: Int,
    
    @SerializedName("type_name")
    val typeName: String,
    
    @SerializedName("type_pid")
    val typePid: Int
)
