package com.example.awyy1.data.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * 页面访问记录实体
 */
@DatabaseTable(tableName = "page_visit_records")
data class PageVisitRecord(
    @DatabaseField(generatedId = true)
    var id: Int = 0,
    
    @DatabaseField
    var sessionId: String = "",
    
    @DatabaseField
    var pageName: String = "",
    
    @DatabaseField
    var enterTime: Long = 0,
    
    @DatabaseField
    var exitTime: Long = 0,
    
    @DatabaseField
    var duration: Long = 0,
    
    @DatabaseField
    var isUploaded: Boolean = false,
    
    @DatabaseField
    var createTime: Long = System.currentTimeMillis()
)
