/*
 * Serves VodItem pages to Android Paging by asking MacCmsRepository for one page at a time,
 * sending the same type, year, area, order and keyword filters each time, with 1-based page
 * numbers as keys.
 */
package com.example.awyy1.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.example.awyy1.data.remote.model.VodItem
import com.example.awyy1.repository.MacCmsRepository

class VodPagingSource(
    private val repo: MacCmsRepository,
    private val typeId: Int?,
    private val year: String?,
    private val area: String?,
    private val order: String?,
    private val keyword: String?
) : PagingSource<Int, VodItem>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, VodItem> {
        val page = params.key ?: 1
        return try {
            val (items, total) = repo.fetchVodPage(typeId, page, params.loadSize, year, area, order, keyword)
            val prev = if (page == 1) null else page - 1
            // The second value from fetchVodPage acts as the last page number. For example, page 3
            // with a value of 5 gives next key 4, while page 5 gives null and appending stops.
            val next = if (page < total) page + 1 else null
            LoadResult.Page(items, prev, next)
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, VodItem>): Int? {
        val anchor = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchor)
        return page?.prevKey
    }
}
