package com.example.awyy1.data.remote.model

/**
 * 苹果CMS文章列表响应（api.php/provide/art/）；code 1 为成功
 */
data class ArtResponse(
    val code: Int,
    val msg: String?,
    val pagecount: Int,
    val list: List<ArtItem> = emptyList()
)
