package com.example.awyy1.data.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * 小说章节缓存实体模型
 */
@DatabaseTable(tableName = "novel_chapter_cache")
data class NovelChapterCache(

    @DatabaseField(generatedId = true)
    var id: Int = 0,
    @DatabaseField
    var artId: Int = 0,
    @DatabaseField
    var artEn: String = "",
    @DatabaseField
    var chapterNum: Int = 0,
    @DatabaseField
    var chapterContent: String = "",
    @DatabaseField
    var cacheTime: Long = System.currentTimeMillis()
)
