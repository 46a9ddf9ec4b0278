/*
 * Maps each saved favorite to one row of the ORMLite table "favorites", holding its identifiers,
 * title, playback state (position, source and episode indexes) and a numeric content type. ORMLite
 * builds rows through the no-argument constructor, which sets empty strings, zero counters and
 * contentType 1, and then fills the annotated fields; the two helpers read contentType to classify
 * the item.
 */
package com.example.awyy1.data.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date

/**
 * 收藏项实体类
 * 
 * 用于存储用户收藏的媒体内容，使用ORMLite框架持久化
 */
@DatabaseTable(tableName = "favorites")
data class FavoriteItem(
    @DatabaseField(generatedId = true)
    val id: Int = 0,
    
    @DatabaseField(columnName = "contentId", canBeNull = false)
    val contentId: String,
    
    @DatabaseField(columnName = "tId", canBeNull = false)
    val tId: String,
    
    @DatabaseField(columnName = "title", canBeNull = false)
    val title: String,
    
    @DatabaseField(columnName = "thumbnailUrl")
    val thumbnailUrl: String? = null,
    
    @DatabaseField(columnName = "playUrls")
    val playUrls: String? = null,
    
    @DatabaseField(columnName = "playPosition", canBeNull = false)
    val playPosition: Long = 0, // 播放位置
    
    @DatabaseField(columnName = "playUrl")
    val playUrl: String? = null,
    
    @DatabaseField(columnName = "sourceIndex", canBeNull = false)
    val sourceIndex: Int = 0,
    
    @DatabaseField(columnName = "episodeIndex", canBeNull = false)
    val episodeIndex: Int = 0,
    
    @DatabaseField(columnName = "addedDate", canBeNull = false)
    val addedDate: Date = Date(), // 添加日期
    
    @DatabaseField(columnName = "vodUp", canBeNull = true)
    val vodUp: Int = 0,
    
    @DatabaseField(columnName = "contentType", canBeNull = false)
    val contentType: Int = 1, // 内容类型：1=视频，2=图集
    
    @DatabaseField(columnName = "decryptionType")
    val decryptionType: String? = null // 解密类型
) {
    // ORMLite 需要无参构造函数
    constructor() : this(0, "", "", "", null, "", 0L, null, 0, 0, Date(), 0, 1, null)

    /**
     * 判断是否为图集
     */
    fun isGallery(): Boolean {
        // Only the exact value 2 counts; any other value, such as 0 or 3, makes both this and
        // isVideo false.
        return contentType == 2
    }
    
    /**
     * 判断是否为视频
     */
    fun isVideo(): Boolean {
        // Both constructors default contentType to 1, so an item saved without a type reads as a
        // video.
        return contentType == 1
    }
}
