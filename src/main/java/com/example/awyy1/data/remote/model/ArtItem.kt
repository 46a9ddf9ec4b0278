package com.example.awyy1.data.remote.model

import com.example.awyy1.data.remote.ApiClient
import com.google.gson.annotations.SerializedName

/**
 * 苹果CMS文章数据模型（图集、小说）
 */
data class ArtItem(
    @SerializedName("art_id")
    val artId: Int,

    @SerializedName("type_id")
    val typeId: Int,

    @SerializedName("art_name")
    val artName: String,

    @SerializedName("art_en")
    val artEn: String,

    @SerializedName("art_pic")
    val artPic: String,

    @SerializedName("art_blurb")
    val artBlurb: String?,

    @SerializedName("art_author")
    val artAuthor: String?,

    @SerializedName("art_remarks")
    val artRemarks: String?,

    @SerializedName("art_up")
    val artUp: Int,

    @SerializedName("group_id")
    val groupId: Int,

    @SerializedName("art_points")
    val artPoints: Int,

    @SerializedName("art_class")
    val artClass: String?,

    @SerializedName("art_time")
    val artTime: String?,

    /** 图集: 每页一个图片列表 JS 地址，页之间用 $$$ 分隔 */
    @SerializedName("art_content")
    val artContent: String?,

    /** 图集图片的加密标记: "1" 为旧式加密（图片前部填充字节） */
    @SerializedName("art_pic_screenshot")
    val artPicScreenshot: String?
) {
    /**
     * 完整封面地址：相对路径接在当前数据源地址后
     */
    val fullCoverUrl: String
        get() = absoluteUrl(artPic)

    /**
     * 各页图片列表 JS 的地址
     */
    fun getImageJsUrls(): List<String> =
        artContent.orEmpty().split("$$$").map { it.trim() }.filter { it.isNotEmpty() }.map { absoluteUrl(it) }

    /**
     * 图片是否需要解密
     */
    fun needsDecryption(): Boolean = artPicScreenshot == "1"

    private fun absoluteUrl(path: String): String =
        if (path.startsWith("http", ignoreCase = true)) path else ApiClient.getCurrentBaseUrl() + path.trimStart('/')
}
