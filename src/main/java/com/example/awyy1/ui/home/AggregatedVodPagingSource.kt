/*
 * Supplies Paging 3 pages of VodItem from ApiService, either for one category or merged across
 * several child categories. With no child IDs, each key maps directly to a server page. Otherwise
 * load sends one request per child in parallel, then merges the results, sorts them by the chosen
 * order and drops duplicate vodIds. childPageMap tracks each child's next server page inside the
 * instance and is reset only when page 1 loads, so aggregated pages must be loaded forward and in
 * order.
 */
package com.example.awyy1.ui.home

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.example.awyy1.data.remote.ApiService
import com.example.awyy1.data.remote.model.VodItem
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class AggregatedVodPagingSource(
    private val apiService: ApiService,
    private val parentTypeId: Int,
    private val childTypeIds: List<Int>,
    private val year: String? = null,
    private val area: String? = null,
    private val order: String? = null,
    private val keyword: String? = null
) : PagingSource<Int, VodItem>() {

    /**
     * Maps each child type ID to the server page its next request will fetch; load advances every
     * entry by one after each aggregated page.
     */
    private val childPageMap = mutableMapOf<Int, Int>()

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, VodItem> {
        return try {
            // A null key means the initial load and is treated as page 1.
            val currentPage = params.key ?: 1
            
            // 如果没有子分类，直接加载父分类数据
            if (childTypeIds.isEmpty()) {
                return loadSingleCategory(parentTypeId, currentPage, params.loadSize)
            }
            
            // 如果是第一页，初始化所有子分类的页码
            if (currentPage == 1) {
                childTypeIds.forEach { childId ->
                    childPageMap[childId] = 1
                }
            }
            
            // 并行加载所有子分类数据
            val aggregatedData = loadAggregatedData(params.loadSize)
            
            // 更新每个子分类的页码
            childTypeIds.forEach { childId ->
                childPageMap[childId] = (childPageMap[childId] ?: 1) + 1
            }
            
            // prevKey is null because the child counters only move forward, so there is nothing to
            // load backwards; paging stops once the merged list comes back empty.
            LoadResult.Page(
                data = aggregatedData,
                prevKey = null,
                nextKey = if (aggregatedData.isEmpty()) null else currentPage + 1
            )
        } catch (e: IOException) {
            LoadResult.Error(e)
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    private suspend fun loadSingleCategory(typeId: Int, page: Int, loadSize: Int): LoadResult<Int, VodItem> {
        val response = apiService.getVodList(
            ac = "detail",
            t = typeId,
            pageNum = page,
            limit = loadSize,
            year = year,
            area = area,
            order = order,
            wd = keyword
        )
        
        return if (response.isSuccessful && response.body() != null) {
            // A null list is treated as empty, which ends paging through a null nextKey.
            val vodList = response.body()!!.list ?: emptyList()
            LoadResult.Page(
                data = vodList,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (vodList.isEmpty()) null else page + 1
            )
        } else {
            LoadResult.Error(IOException("Failed to load data"))
        }
    }

    private suspend fun loadAggregatedData(loadSize: Int): List<VodItem> = coroutineScope {
        val deferredResults = childTypeIds.map { childId ->
            async {
                try {
                    val page = childPageMap[childId] ?: 1
                    // Limit uses integer division: loadSize 60 with 4 children asks each for
                    // 60/4+5 = 20, so a merged page can hold up to 80 items before dedup; loadSize
                    // 10 with 3 children gives 3+5 = 8.
                    val response = apiService.getVodList(
                        ac = "detail",
                        t = childId,
                        pageNum = page,
                        limit = loadSize / childTypeIds.size + 5, // 每个子分类额外多请求 5 条
                        year = year,
                        area = area,
                        order = order,
                        wd = keyword
                    )
                    
                    if (response.isSuccessful && response.body() != null) {
                        response.body()!!.list ?: emptyList()
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so that cancelling the enclosing coroutineScope
                    // still stops every request.
                    if (e is CancellationException) throw e
                    // A failing child contributes nothing instead of failing the page, so
                    // one bad category never blocks the others.
                    null
                }
            }
        }
        
        // 等待所有请求完成并合并结果
        val childResults = deferredResults.awaitAll()
        // The page fails only when every child failed. The IOException thrown here reaches load's
        // catch and becomes LoadResult.Error.
        if (childResults.all { it == null }) throw IOException("Failed to load data")
        // Sorting runs before distinctBy, and distinctBy keeps the first occurrence, so each vodId
        // keeps its highest-ranked copy.
        val allResults = childResults.filterNotNull().flatten()
        
        // 根据排序方式排序
        val sortedResults = when (order) {
            "hits" -> allResults.sortedByDescending { it.vodHits }
            "score" -> allResults.sortedByDescending { it.vodScore }
            else -> allResults.sortedByDescending { it.vodTime } // 默认按时间排序
        }
        
        // 去重（基于 vodId）
        val uniqueResults = sortedResults.distinctBy { it.vodId }
        
        // 返回全部合并后的数据
        uniqueResults
    }

    override fun getRefreshKey(state: PagingState<Int, VodItem>): Int? {
        // Aggregated paging always refreshes from the first page; otherwise the refresh key is the
        // anchor page's own key, taken from the neighbour key plus or minus one.
        if (childTypeIds.isNotEmpty()) return null
        // For example, an anchor page with prevKey 2 gives 3; the first page has a null prevKey,
        // so its nextKey of 2 minus 1 gives 1.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
