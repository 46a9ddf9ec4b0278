/*
 * Supplies a paged list of VodItem for one parent category, driven by a filter held in a
 * StateFlow. Each new filter value makes transformLatest drop the previous Pager and emit a fresh
 * one, cached in viewModelScope so collectors share it. The Pager's factory reads
 * currentParentTypeId and childTypeIds each time it runs and records the source it builds. That
 * lets initTypeId and loadFirstPageFor call invalidate() to rebuild with new IDs without changing
 * the filter. Child IDs come from setChildTypeIds or from an API fetch in initTypeId, and fetch
 * errors go out through errorMessage.
 */
package com.example.awyy1.ui.home

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.ApiService
import com.example.awyy1.data.remote.model.VodItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

class CategoryViewModel : ViewModel() {
    /**
     * Builds the flow once and returns the same instance on later calls until clearCachedData sets
     * it to null. Because filterFlow is a StateFlow, assigning a value equal to the current one
     * emits nothing, so no new Pager is made.
     */
    fun getPagingData(): Flow<PagingData<VodItem>> {
        if (_pagingDataFlow == null) {
            // 监听筛选条件变化，创建新的 Pager
            _pagingDataFlow = filterFlow
                .transformLatest { filter ->
                    Log.d(TAG, "创建新的 Pager: filter=$filter")
                    emitAll(createPager(filter).flow)
                }
                .cachedIn(viewModelScope)  // 缓存到 ViewModel 作用域
        }
        return _pagingDataFlow!!
    }
    private var _pagingDataFlow: Flow<PagingData<VodItem>>? = null
    /**
     * The last source created by the Pager factory; invalidating it makes the Pager call the
     * factory again, which rereads currentParentTypeId and childTypeIds.
     */
    private var currentPagingSource: AggregatedVodPagingSource? = null

    /**
     * Stays 0 until a type is set, so initTypeId(0) returns early without fetching.
     */
    private var currentParentTypeId: Int = 0
    private val apiService = ApiClient.apiService

    // 完整的筛选参数
    private val filterFlow = MutableStateFlow(FilterParams())

    data class FilterParams(
        val subTypeId: Int? = null,
        val year: String? = null,
        val area: String? = null,
        val order: String? = "time"
    )

    /**
     * 初始化：设置父分类ID并拉取子分类ID列表
     */
    fun initTypeId(parentTypeId: Int) {
        if (currentParentTypeId == parentTypeId) {
            Log.d(TAG, "typeId 未改变，跳过初始化")
            return
        }
        currentParentTypeId = parentTypeId
        Log.d(TAG, "initTypeId: $parentTypeId")

        // The fetch runs asynchronously; the invalidate afterwards rebuilds the live source so it
        // picks up the fetched IDs.
        viewModelScope.launch {
            // 使用 API 接口获取子分类
            childTypeIds = fetchChildTypeIds(parentTypeId)
            Log.d(TAG, "子分类ID: $childTypeIds")
            currentPagingSource?.invalidate()
        }
    }

    /**
     * 加载首页，重置筛选
     */
    fun loadFirstPageFor(typeId: Int) {
        if (currentParentTypeId == typeId && _pagingDataFlow != null) {
            Log.d(TAG, "数据已存在，无需重新加载")
            return
        }
        currentParentTypeId = typeId
        Log.d(TAG, "loadFirstPageFor: $typeId")

        // 触发 Flow 重新创建 Pager
        if (filterFlow.value == FilterParams()) currentPagingSource?.invalidate()
        filterFlow.value = FilterParams()
    }

    /**
     * 更新筛选条件
     */
    fun updateFilter(update: FilterParams.() -> FilterParams) {
        // If the lambda returns a value equal to the current filter, nothing is emitted and no new
        // Pager is created.
        val newFilter = filterFlow.value.update()
        filterFlow.value = newFilter
        Log.d(TAG, "更新筛选: $newFilter")
    }

    /**
     * 清除缓存
     */
    fun clearCachedData() {
        // Collectors of the old flow keep it; only later getPagingData calls build a new chain.
        _pagingDataFlow = null
        filterFlow.value = FilterParams()
        Log.d(TAG, "缓存已清除，Flow 将重新创建")
    }

    // 缓存子分类ID（父分类下的子分类）
    private var childTypeIds: List<Int> = emptyList()

    // 拉取子分类ID（使用 API 接口）
    private suspend fun fetchChildTypeIds(parentTypeId: Int): List<Int> {
        return try {
            val categories = apiService.getCategories("class")
            // Keeps entries whose typePid equals the parent, e.g. classes with typePid 1 under
            // parent 1, and returns their typeId values; a failed response or null body yields an
            // empty list.
            if (categories.isSuccessful && categories.body() != null) {
                val classInfos = categories.body()!!.classes
                // 过滤出父分类的子分类 ID
                classInfos.filter { it.typePid == parentTypeId }.map { it.typeId }
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            // Emitted in a separate coroutine so the empty list returns at once; with no replay, a
            // message sent while nothing collects errorMessage is dropped.
            viewModelScope.launch {
                _errorMessage.emit("获取分类失败: ${e.message}")
            }
            Log.e(TAG, "获取子分类失败", e)
            emptyList()
        }
    }

    // 错误消息
    private val _errorMessage = MutableSharedFlow<String>()
    val errorMessage = _errorMessage.asSharedFlow()

    /**
     * 设置子分类 ID 列表（供外部初始化）
     */
    fun setChildTypeIds(childIds: List<Int>) {
        childTypeIds = childIds
        Log.d(TAG, "设置子分类ID: $childIds")
    }

    /**
     * 创建 Pager（核心：拉取所有子分类并聚合数据）
     */
    private fun createPager(filter: FilterParams): Pager<Int, VodItem> {
        // The filter is fixed for each Pager, but the parent and child IDs are read each time the
        // factory runs. A subTypeId equal to the parent falls through to the aggregated branch:
        // with parent 1, subTypeId 1 loads the parent plus childTypeIds, while subTypeId 6 loads
        // only category 6 with no children.
        return Pager(
            config = PagingConfig(
                pageSize = 20,          // 每页加载 20 条
                prefetchDistance = 5,   // 预取距离
                enablePlaceholders = false,
                initialLoadSize = 20
            ),
            pagingSourceFactory = {
                // 如果用户选择了具体分类，就只加载该分类；否则加载父分类及其所有子分类
                val source = if (filter.subTypeId != null && filter.subTypeId != currentParentTypeId) {
                    // 用户选择了具体分类，只加载该分类
                    Log.d(TAG, "加载单个子分类: ${filter.subTypeId}")
                    AggregatedVodPagingSource(
                        apiService = apiService,
                        parentTypeId = filter.subTypeId,
                        childTypeIds = emptyList(),  // 不需要子分类
                        year = filter.year,
                        area = filter.area,
                        order = filter.order
                    )
                } else {
                    // 加载父分类及其所有子分类
                    Log.d(TAG, "加载父分类及所有子分类: $currentParentTypeId")
                    AggregatedVodPagingSource(
                        apiService = apiService,
                        parentTypeId = currentParentTypeId,
                        childTypeIds = childTypeIds,
                        year = filter.year,
                        area = filter.area,
                        order = filter.order
                    )
                }
                currentPagingSource = source
                source
            }
        )
    }

    companion object {
        private const val TAG = "CategoryViewModel"
    }
}
