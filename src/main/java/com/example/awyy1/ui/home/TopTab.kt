package com.example.awyy1.ui.home

/** 顶部Tab数据模型 */
data class TopTab(
    val title: String,
    val isRecommend: Boolean = false,
    val typeId: Int? = null
)
