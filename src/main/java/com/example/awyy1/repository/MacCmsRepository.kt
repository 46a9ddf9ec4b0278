/*
 * Wraps the shared API service's vod list call in two suspend functions that never throw to the
 * caller. A non-success response or any exception collapses into an empty result.
 * getVodListByChannel returns only the items. fetchVodPage also forwards optional filters and a
 * keyword, and pairs the items with the page count.
 */
package com.example.awyy1.repository

import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.model.VodItem

/**
 * MacCMS 数据仓库
 */
object MacCmsRepository {

    /**
     * 根据频道 ID 获取视频列表
     */
    suspend fun getVodListByChannel(
        channelId: Int,
        page: Int,
        pageSize: Int
    ): List<VodItem> {
        return try {
            val response = ApiClient.apiService.getVodList(
                t = channelId,
                pageNum = page,
                limit = pageSize
            )
            
            // A non-2xx status gives the same empty list as an empty channel, so callers cannot
            // tell the two apart.
            if (response.isSuccessful) {
                response.body()?.list ?: emptyList()
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * 按筛选条件分页加载视频列表，返回列表和总页数
     */
    suspend fun fetchVodPage(
        typeId: Int?,
        page: Int,
        pageSize: Int,
        year: String? = null,
        area: String? = null,
        order: String? = null,
        keyword: String? = null
    ): Pair<List<VodItem>, Int> {
        return try {
            val response = ApiClient.apiService.getVodList(
                t = typeId,
                pageNum = page,
                limit = pageSize,
                year = year,
                area = area,
                order = order,
                wd = keyword
            )
            if (response.isSuccessful) {
                // Missing parts fall back separately: a body with a list but no pageCount yields
                // (list, 0), and a null body yields (empty, 0).
                val body = response.body()
                (body?.list ?: emptyList()) to (body?.pageCount ?: 0)
            } else {
                emptyList<VodItem>() to 0
            }
        } catch (e: Exception) {
            // Errors are only printed, and the caller gets an empty first page with zero pages.
            e.printStackTrace()
            emptyList<VodItem>() to 0
        }
    }
}
