package com.example.awyy1.data.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * 用户在线时长记录实体（一次会话一条）
 */
@DatabaseTable(tableName = "user_online_records")
data class UserOnlineRecord(
    @DatabaseField(generatedId = true)
    var id: Int = 0,
    @DatabaseField
    var sessionId: String = "",
    @DatabaseField
    var deviceId: String = "",
    @DatabaseField
    var startTime: Long = 0,
    @DatabaseField
    var endTime: Long = 0,
    @DatabaseField
    var duration: Long = 0,
    @DatabaseField
    var appVersion: String = "",
    @DatabaseField
    var deviceModel: String = "",
    @DatabaseField
    var systemVersion: String = "",
    @DatabaseField
    var screenResolution: String = "",
    @DatabaseField
    var ipAddress: String = "",
    @DatabaseField
    var networkType: String = "",
    @DatabaseField
    var latitude: Double = 0.0,
    @DatabaseField
    var longitude: Double = 0.0,
    @DatabaseField
    var isUploaded: Boolean = false
)
