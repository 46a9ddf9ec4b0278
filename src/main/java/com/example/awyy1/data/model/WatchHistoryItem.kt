/*
 * Defines an OrmLite-mapped row of the watch_history table that records where playback of one
 * content item stopped: progress, position, chosen source and episode, the play URL fields, and
 * when it was last watched.
 */
package com.example.awyy1.data.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date

/**
 * The id of 0 with generatedId lets the database assign the key on insert. The no-arg constructor
 * fills the non-null text columns with empty strings and stamps lastWatchedTime with the
 * construction time. contentType defaults to 1, so isVideo is true unless it is set to 2, and any
 * other value makes both checks false.
 */
@DatabaseTable(tableName = "watch_history")
data class WatchHistoryItem(
    @DatabaseField(generatedId = true)
    val id: Int = 0,
    
    @DatabaseField(columnName = "contentId", canBeNull = false)
    val contentId: String,
    
    @DatabaseField(columnName = "title", canBeNull = false)
    val title: String,
    
    @DatabaseField(columnName = "thumbnailUrl")
    val thumbnailUrl: String? = null,
    
    @DatabaseField(columnName = "progress", canBeNull = false)
    val progress: Int = 0,
    
    @DatabaseField(columnName = "playPosition", canBeNull = false)
    val playPosition: Long = 0,
    
    @DatabaseField(columnName = "playUrl")
    val playUrl: String? = null,
    
    @DatabaseField(columnName = "playUrls")
    val playUrls: String? = null,
    
    @DatabaseField(columnName = "sourceIndex", canBeNull = false)
    val sourceIndex: Int = 0,
    
    @DatabaseField(columnName = "episodeIndex", canBeNull = false)
    val episodeIndex: Int = 0,
    
    @DatabaseField(columnName = "vodUp", canBeNull = true)
    val vodUp: Int = 0,
    
    // 内容类型：1=视频，2=图集
    @DatabaseField(columnName = "contentType", canBeNull = false)
    val contentType: Int = 1,
    
    @DatabaseField(columnName = "decryptionType")
    val decryptionType: String? = null,
    
    @DatabaseField(columnName = "lastWatchedTime", canBeNull = false)
    val lastWatchedTime: Date = Date()
) {
    // OrmLite需要无参构造
    constructor() : this(
        0, "", "", null, 0, 0, null, null, 0, 0, 0, 1, null, Date()
    )
    
    /**
     * 判断是否为图集类型
     */
    fun isGallery(): Boolean = contentType == 2
    
    /**
     * 判断是否为视频类型
     */
    fun isVideo(): Boolean = contentType == 1
}
