/*
 * Holds a fixed, in-memory list of two data sources and the lookups over it. Every helper reads
 * the same read-only dataSources list, so the set of sources never changes at runtime. The two
 * sources use the same pair of hosts and differ only in port, and every address string goes
 * through ServerSetting.url before it is stored.
 */
package com.example.awyy1.data.remote

/**
 * 数据源配置
 * 
 * 两个默认数据源：
 * 1. 手心 (source_sx) - 默认数据源
 * 2. 爱我 (source_aw)
 * 
 * 每个数据源包含主地址和备用地址
 */
object DataSourceConfig {
    /**
     * 默认数据源ID
     */
    const val DEFAULT_SOURCE_ID = "source_sx"
    
    /**
     * 手心端口
     */
    const val SXPORT = 8081
    
    /**
     * 爱我端口
     */
    const val AWPORT = 8082
    
    /**
     * 手心默认地址
     */
    val DEFAULT_SOURCE = ServerSetting.url("http://203.0.113.10:${SXPORT}/")
    
    /**
     * 预定义的数据源列表
     */
    val dataSources: List<DataSource> = listOf(
        // 默认数据源 #1: 手心
        DataSource(
            id = DEFAULT_SOURCE_ID,
            name = "手心",
            baseUrl = ServerSetting.url("http://203.0.113.10:${SXPORT}/"),
            backupUrls = listOf(
                ServerSetting.url("http://203.0.113.20:${SXPORT}/")
            ),
            priority = 0,
            status = 1
        ),
        
        // 数据源 #2: 爱我
        DataSource(
            id = "source_aw",
            name = "爱我",
            baseUrl = ServerSetting.url("http://203.0.113.10:${AWPORT}/"),
            backupUrls = listOf(
                ServerSetting.url("http://203.0.113.20:${AWPORT}/")
            ),
            priority = 1,
            status = 1
        )
    )

    
    /**
     * 统计系统地址（固定，不需要多数据源）
     */
    val STATISTICS_URL = ServerSetting.url("https://stats.app.example/")
    
    /**
     * 获取默认数据源
     */
    fun getDefaultDataSource(): DataSource {
        // first throws NoSuchElementException if no entry has DEFAULT_SOURCE_ID, so that id must
        // stay in dataSources.
        return dataSources.first { it.id == DEFAULT_SOURCE_ID }
    }
    
    /**
     * 根据ID获取数据源
     */
    fun getDataSourceById(id: String): DataSource? {
        // Returns null rather than throwing when the id is unknown; callers must handle that case.
        return dataSources.find { it.id == id }
    }
    
    /**
     * 获取所有可用的数据源（启用状态）
     */
    fun getAvailableDataSources(): List<DataSource> {
        // Filters on status only and keeps list order; it does not sort by priority.
        return dataSources.filter { it.status == 1 }
    }
    
    /**
     * 按优先级排序的数据源
     */
    fun getSortedDataSources(): List<DataSource> {
        // Sorts ascending, so priority 0 comes first, and it does not filter out disabled sources.
        return dataSources.sortedBy { it.priority }
    }
    
    /**
     * 从远程配置更新数据源（目前只记录数量）
     */
    fun updateFromRemoteConfig(remoteDataSources: List<DataSource>) {
        // Only writes a debug log with the list size; dataSources is left as it was.
        android.util.Log.d("DataSourceConfig", "从远程配置更新数据源: ${remoteDataSources.size}个")
    }
}
