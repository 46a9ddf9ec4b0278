package com.example.awyy1.ui.shortvideo

// 剧集项
data class ShortVideoItem(
    val title: String,
    val desc: String? = null,
    val episodes: List<Pair<String, String>>,  // (名称, URL)
    val headers: Map<String, String>? = null   // 请求头
)
