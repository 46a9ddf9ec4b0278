/*
 * Gson-mapped holder for a list of ad types and a list of display seconds.
 */
package com.example.awyy1.util

import com.google.gson.annotations.SerializedName

data class AdInfo(
    @SerializedName("type") val type: List<String>,  // 广告类型
    @SerializedName("seconds") val seconds: List<Float>  // 广告显示秒数
)
