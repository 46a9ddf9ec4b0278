package com.example.awyy1.manager

import com.example.awyy1.util.AdInfo
import com.google.gson.annotations.SerializedName

// ============ 配置数据类 ============

data class AppConfig(
    @SerializedName("update_info")
    val updateInfo: UpdateInfo?,
    
    @SerializedName("data_sources")
    val dataSources: List<DataSourceItem>,

    @SerializedName("statistics_url")
    val statisticsUrl: String,

    // 其他顶级字段
    @SerializedName("sx_recom")
    val sxRecom: String? = null,

    @SerializedName("aw_recom")
    val awRecom: String? = null,

    @SerializedName("ad_info")
    val adInfo: List<AdInfo>? = null,

    @SerializedName("features")
    val features: Map<String, Boolean>? = null,

    @SerializedName("maintenance")
    val maintenance: MaintenanceInfo? = null,
        
    @SerializedName("other")
    val other: Map<String, Any?>? = null
)
