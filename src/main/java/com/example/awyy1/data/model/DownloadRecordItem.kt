package com.example.awyy1.data.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date

/**
 * 下载记录实体类
 * 
 * 用于存储下载记录信息，使用ORMLite框架持久化
 */
@DatabaseTable(tableName = "download_records")
data class DownloadRecordItem(
    @DatabaseField(generatedId = true)
    val id: Int = 0, // 本地主键ID
    
    @DatabaseField(columnName = "content_id", canBeNull = false)
    val contentId: String, // 内容ID
    
    @DatabaseField(columnName = "title", canBeNull = false)
    val title: String, // 下载的媒体标题
    
    @DatabaseField(columnName = "thumbnail_url")
    val thumbnailUrl: String? = null, // 缩略图URL
    
    @DatabaseField(columnName = "file_path", canBeNull = false)
    val filePath: String, // 本地文件保存路径
    
    @DatabaseField(columnName = "file_size", canBeNull = false)
    val fileSize: Long, // 文件大小（字节）
    
    @DatabaseField(columnName = "status", canBeNull = false)
    val status: Int = 0, // 下载状态
    
    @DatabaseField(columnName = "progress", canBeNull = false)
    val progress: Int = 0, // 下载进度
    
    @DatabaseField(columnName = "download_url")
    val downloadUrl: String? = null, // 远程下载URL
    
    @DatabaseField(columnName = "is_m3u8", canBeNull = false)
    val isM3u8: Boolean = false, // 是否是HLS视频流
    
    @DatabaseField(columnName = "source_name")
    val sourceName: String? = null, // 来源名称
    
    @DatabaseField(columnName = "episode_name")
    val episodeName: String? = null, // 剧集名称（适用于连续剧）
    
    @DatabaseField(columnName = "downloaded_date", canBeNull = false)
    val downloadedDate: Date = Date(), // 下载日期
    
    @DatabaseField(columnName = "download_speed", canBeNull = false)
    val downloadSpeed: Long = 0, // 下载速度（字节/秒）
    
    @DatabaseField(columnName = "downloaded_size", canBeNull = false)
    val downloadedSize: Long = 0 // 已下载大小（字节）
) {
    // ORMLite 需要无参构造函数
    constructor() : this(0, "", "", null, "", 0L, 0, 0, null, false, null, null, Date(), 0L, 0L)
}
