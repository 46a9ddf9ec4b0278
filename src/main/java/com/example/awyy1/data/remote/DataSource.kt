/*
 * Describes one server group: a primary base URL with ordered fallbacks, a priority and an enabled
 * flag. Callers retry by adding each failed URL to a set and calling getAvailableUrl again.
 */
package com.example.awyy1.data.remote

/**
 * 数据源配置模型
 */
data class DataSource(
    /**
     * 数据源唯一标识
     */
    val id: String,
    
    /**
     * 数据源名称（显示给用户）
     */
    val name: String,
    
    /**
     * 基础URL地址
     */
    val baseUrl: String,
    
    /**
     * 备用地址列表（按顺序尝试）
     */
    val backupUrls: List<String> = emptyList(),
    
    /**
     * 图标资源ID（可选）
     */
    val icon: Int? = null,
    
    /**
     * 优先级（数字越小越靠前）
     */
    val priority: Int = 0,
    
    /**
     * 状态（1=启用）
     */
    val status: Int = 1
) {
    /**
     * 获取所有地址（包括主地址和备用地址）
     */
    fun getAllUrls(): List<String> {
        // The primary address is always first and the backups follow in list order; duplicates are
        // kept.
        return listOf(baseUrl) + backupUrls
    }
    
    /**
     * 获取下一个可用地址
     * @param failedUrls 已失败的地址列表
     * @return 下一个可用地址，如果没有则返回null
     */
    fun getAvailableUrl(failedUrls: Set<String> = emptySet()): String? {
        // Example: if failedUrls holds only baseUrl, the first backup is returned; once every
        // address is in the set, the result is null.
        return getAllUrls().firstOrNull { it !in failedUrls }
    }
}
