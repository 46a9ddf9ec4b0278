/*
 * Defines the ORMLite entity for the likes table, with one row per liked item. Each row holds the
 * item's identifiers, title, playback source and position, and a contentType code that the two
 * computed flags read.
 */
package com.example.awyy1.data.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date

/**
 * Only id is generated by the database. contentId, tId, title and the non-null numeric and date
 * columns need values on insert, and the defaults supply any the caller leaves out.
 */
@DatabaseTable(tableName = "likes")
data class LikedVideoItem(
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
    val playPosition: Long = 0L,
    
    @DatabaseField(columnName = "playUrl")
    val playUrl: String? = null,
    
    @DatabaseField(columnName = "sourceIndex", canBeNull = false)
    val sourceIndex: Int = 0,
    
    @DatabaseField(columnName = "episodeIndex", canBeNull = false)
    val episodeIndex: Int = 0,
    
    @DatabaseField(columnName = "addedDate", canBeNull = false)
    val addedDate: Date = Date(),
    
    @DatabaseField(columnName = "vodUp", canBeNull = true)
    val vodUp: Int = 0,

    // 1 = video, 2 = gallery
    @DatabaseField(columnName = "contentType", canBeNull = false)
    val contentType: Int = 1,
    @DatabaseField(columnName = "decryptionType")
    val decryptionType: String? = null
) {
    // No-arg constructor used by ORMLite
    constructor() : this(0, "", "", "", null, "", 0L, null, 0, 0, Date(), 0, 1, null)

    /**
     * Derived from contentType and not stored as a column, so any value other than 1 or 2 makes
     * both flags false.
     */
    val isGallery: Boolean get() = contentType == 2
    val isVideo: Boolean get() = contentType == 1
}
