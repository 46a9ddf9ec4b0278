/*
 * Holds the home screen's state. It loads the category list from the current API, builds top tabs
 * and a parent-to-child ID map from it, and publishes them through LiveData along with loading and
 * error state. Callers store banner and user-content results here as timestamped CachedData and
 * check hasFresh…Cache before reloading. invalidateCache marks entries stale, while clearAllCache
 * drops them and resets paging. Loading starts on construction; init must be called with a
 * DataSourceManager so that a source switch clears every cache and raises shouldRefreshHome, and
 * onCleared removes that listener.
 */
package com.example.awyy1.ui.home

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.awyy1.data.manager.DataSourceManager
import com.example.awyy1.data.model.UserContent
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.ApiService
import com.example.awyy1.data.remote.DataSource
import com.example.awyy1.data.remote.model.VodCategory
import com.example.awyy1.data.remote.model.VodItem
import com.example.awyy1.util.CategoryConfigManager
import kotlinx.coroutines.launch

/**
 * 首页ViewModel
 * 支持缓存管理、数据源切换
 */
class HomeViewModel : ViewModel(), DataSourceManager.OnDataSourceChangeListener {
    
    companion object {
        private const val TAG = "HomeViewModel"
        /**
         * 5 × 60 × 1000 = 300000 ms, the default age limit used by isExpired.
         */
        private const val CACHE_DURATION = 5 * 60 * 1000L // 5分钟
    }
    
    /**
     * Set only by init and read only in onCleared; if init is never called it stays null and
     * onCleared unregisters nothing.
     */
    private var dataSourceManager: DataSourceManager? = null
    
    /**
     * 排除的Tab类型ID
     */
    private val excludedTabTypeIds = setOf(21, 22, 23, 24)
    
    // Tabs列表（动态构建）
    private val _topTabs = MutableLiveData<List<TopTab>>()
    val topTabs: LiveData<List<TopTab>> = _topTabs
    
    // 分类列表
    private val _categories = MutableLiveData<List<VodCategory>>()
    val categories: LiveData<List<VodCategory>> = _categories
    
    // 加载状态
    private val _loadingState = MutableLiveData<LoadingState>()
    val loadingState: LiveData<LoadingState> = _loadingState
    
    // 错误消息
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage
    
    // 数据刷新标志（用于数据源切换后通知Fragment）
    private val _shouldRefreshHome = MutableLiveData<Boolean>()
    /**
     * Set to true through postValue on a data source change; nothing in this class sets it back to
     * false.
     */
    val shouldRefreshHome: LiveData<Boolean> = _shouldRefreshHome
    
    // 所有分类数据（用于查询子分类）
    private var allCategories: List<VodCategory> = emptyList()
    
    // 缓存的Banner数据
    private val _bannerCache = MutableLiveData<CachedData<List<VodItem>>>()
    val bannerCache: LiveData<CachedData<List<VodItem>>> = _bannerCache
    
    // 缓存的用户内容数据
    private val _userContentCache = MutableLiveData<CachedData<List<UserContent>>>()
    val userContentCache: LiveData<CachedData<List<UserContent>>> = _userContentCache
    
    // 当前页码
    private val _currentPage = MutableLiveData<Int>(1)
    /**
     * Starts at 1 and is reset to 1 by clearAllCache; only updatePagingState moves it.
     */
    val currentPage: LiveData<Int> = _currentPage
    
    // 是否还有更多数据
    private val _hasMoreData = MutableLiveData<Boolean>(true)
    val hasMoreData: LiveData<Boolean> = _hasMoreData
    
    /**
     * 获取ApiService（每次调用都获取最新实例）
     */
    private val apiService: ApiService
        get() = ApiClient.getApiService()
    
    /**
     * Category loading starts as soon as the ViewModel is created, before init has attached any
     * data source listener.
     */
    init {
        loadCategories()
    }
    
    /**
     * 带时间戳的缓存数据
     */
    data class CachedData<T>(
        val data: T,
        val timestamp: Long = System.currentTimeMillis(),
        val isValid: Boolean = true
    ) {
        fun isExpired(duration: Long = CACHE_DURATION): Boolean {
            // The comparison is strictly greater, so an entry exactly 300000 ms old still counts
            // as fresh and one 300001 ms old is expired.
            return System.currentTimeMillis() - timestamp > duration
        }
    }
    
    /**
     * 加载状态
     */
    sealed class LoadingState {
        /**
         * Each state is a singleton object, so observers can compare states by identity.
         */
        object LOADING : LoadingState()
        object SUCCESS : LoadingState()
        object ERROR : LoadingState()
    }
    
    /**
     * 检查Banner缓存是否有效
     */
    fun hasFreshBannerCache(): Boolean {
        val cache = _bannerCache.value
        // Fresh means present, not marked invalid by invalidateCache, and no older than
        // CACHE_DURATION; a null cache (before the first update or after clearAllCache) is never
        // fresh.
        val result = cache != null && cache.isValid && !cache.isExpired()
        android.util.Log.d(TAG, "📊 Banner缓存检查: 存在=${cache != null}, 有效=${cache?.isValid}, 过期=${cache?.isExpired()}, 结果=$result")
        return result
    }
    
    /**
     * 检查用户内容缓存是否有效
     */
    fun hasFreshUserContentCache(): Boolean {
        val cache = _userContentCache.value
        val result = cache != null && cache.isValid && !cache.isExpired()
        android.util.Log.d(TAG, "📊 用户内容缓存检查: 存在=${cache != null}, 有效=${cache?.isValid}, 过期=${cache?.isExpired()}, 结果=$result")
        return result
    }
    
    /**
     * 更新Banner缓存
     */
    fun updateBannerCache(data: List<VodItem>) {
        // The timestamp is taken now and isValid defaults to true, so every update restarts the
        // five-minute window and undoes an earlier invalidateCache.
        _bannerCache.value = CachedData(data)
        android.util.Log.d(TAG, "✅ 轮播图缓存已更新: ${data.size} 条, 时间戳=${System.currentTimeMillis()}")
    }
    
    /**
     * 更新用户内容缓存
     */
    fun updateUserContentCache(data: List<UserContent>) {
        _userContentCache.value = CachedData(data)
        android.util.Log.d(TAG, "✅ 用户内容缓存已更新: ${data.size} 条, 时间戳=${System.currentTimeMillis()}")
    }
    
    /**
     * 更新分页状态
     */
    fun updatePagingState(page: Int, hasMore: Boolean) {
        // Uses setValue, so like the other update methods it must be called on the main thread.
        _currentPage.value = page
        _hasMoreData.value = hasMore
        android.util.Log.d(TAG, "✅ 分页状态更新: page=$page, hasMore=$hasMore")
    }
    
    /**
     * 使缓存失效
     */
    fun invalidateCache() {
        android.util.Log.d(TAG, "🗑️ 标记所有缓存为失效")
        // Keeps the data and its timestamp but sets isValid to false, so old lists stay readable
        // while hasFresh…Cache returns false; a cache that is already null stays null.
        _bannerCache.value?.let { _bannerCache.value = it.copy(isValid = false) }
        _userContentCache.value?.let { _userContentCache.value = it.copy(isValid = false) }
        // Observers see no tabs until a later loadCategories publishes them again.
        _topTabs.value = emptyList()
        android.util.Log.d(TAG, "✅ 缓存失效标记完成")
    }
    
    /**
     * 清空所有缓存
     */
    fun clearAllCache() {
        android.util.Log.d(TAG, "🗑️ 清空所有缓存（数据源切换）")
        // Unlike invalidateCache, this drops the data itself and resets paging to page 1 with more
        // data expected, so nothing cached from the previous source remains.
        _bannerCache.value = null
        _userContentCache.value = null
        _currentPage.value = 1
        _hasMoreData.value = true
        _topTabs.value = emptyList()
        android.util.Log.d(TAG, "✅ 所有缓存已清空")
    }
    
    /**
     * 加载所有分类
     */
    fun loadCategories() {
        // Runs on viewModelScope, so the request is cancelled when the ViewModel is cleared; the
        // method itself returns as soon as the coroutine is launched.
        viewModelScope.launch {
            _loadingState.value = LoadingState.LOADING
            
            try {
                android.util.Log.d(TAG, "========================================")
                android.util.Log.d(TAG, "🔍 开始加载分类列表")
                android.util.Log.d(TAG, "当前数据源: ${ApiClient.getCurrentDataSource().name}")
                android.util.Log.d(TAG, "BaseUrl: ${ApiClient.getCurrentBaseUrl()}")
                
                // apiService is read again from ApiClient on each access, so this request goes to
                // whichever data source is current at this moment.
                val response = apiService.getCategories("class")
                
                // Success needs both a 2xx status and a non-null body; anything else is reported
                // with the HTTP status code.
                if (response.isSuccessful && response.body() != null) {
                    val categoryResponse = response.body()!!
                    val categoryList = categoryResponse.classes
                    
                    android.util.Log.d(TAG, "✅ 获取到 ${categoryList.size} 个分类")
                    
                    // 保存所有分类数据（用于子分类查询）
                    allCategories = categoryList
                    
                    // 过滤出父分类（type_pid == 0）
                    val parentCategories = categoryList.filter { it.typePid == 0 }
                    android.util.Log.d(TAG, "✅ 父分类数量: ${parentCategories.size}")
                    
                    // Only top-level entries (typePid 0) are published here; the full list kept in
                    // allCategories serves getSubCategories.
                    _categories.value = parentCategories
                    
                    // 构建Tabs列表（排除指定分类）
                    val tabs = buildTopTabs(parentCategories)
                    android.util.Log.d(TAG, "✅ 构建了 ${tabs.size} 个Tab")
                    tabs.forEachIndexed { index, tab ->
                        android.util.Log.d(TAG, "  Tab $index: ${tab.title}")
                    }
                    // Tabs are published before the parent-child map is saved, and SUCCESS is set
                    // only after both steps.
                    _topTabs.value = tabs
                    
                    // 保存父子分类映射到本地配置
                    buildAndSaveParentChildMap(categoryList)
                    
                    _loadingState.value = LoadingState.SUCCESS
                    android.util.Log.d(TAG, "========================================")
                } else {
                    val errorMsg = "加载分类失败: ${response.code()}"
                    android.util.Log.e(TAG, errorMsg)
                    _errorMessage.value = errorMsg
                    _loadingState.value = LoadingState.ERROR
                }
            } catch (e: Exception) {
                // Network and parsing exceptions end here; the message and the ERROR state are set
                // together so observers see both.
                val errorMsg = "网络错误: ${e.message}"
                android.util.Log.e(TAG, errorMsg, e)
                _errorMessage.value = errorMsg
                _loadingState.value = LoadingState.ERROR
            }
        }
    }
    
    /**
     * 强制刷新分类（清空Tabs后重新加载）
     */
    fun refreshCategories() {
        android.util.Log.d(TAG, "🔄 refreshCategories 开始")
        // Tabs are cleared synchronously, before any reload starts, so observers drop the old tabs
        // at once.
        _topTabs.value = emptyList()
        
        viewModelScope.launch {
            try {
                _loadingState.value = LoadingState.LOADING
                loadCategories()
                _loadingState.value = LoadingState.SUCCESS
                android.util.Log.d(TAG, "✅ refreshCategories 成功")
            } catch (e: Exception) {
                android.util.Log.e(TAG, "❌ refreshCategories 失败", e)
                _loadingState.value = LoadingState.ERROR
                _errorMessage.value = "刷新失败: ${e.message}"
            }
        }
    }
    
    /**
     * 构建Top Tabs列表
     */
    private fun buildTopTabs(parentCategories: List<VodCategory>): List<TopTab> {
        // Index 0 is always the recommend tab with a null typeId, and category tabs follow in
        // server order. For example, parents with typeIds 1, 2, 21 and 3 give the tabs 首页, 1, 2
        // and 3, because 21 is excluded.
        val tabs = mutableListOf<TopTab>()
        
        // 首页（不绑定分类）
        tabs.add(TopTab("首页", isRecommend = true, typeId = null))
        
        // 过滤掉排除的分类，添加其他分类Tab
        parentCategories.asSequence()
            .filter { it.typeId !in excludedTabTypeIds }
            .forEach { category ->
                // 特殊处理名称
                val displayName = category.typeName
                    .replace("写真福利", "写真")
                    .replace("连续剧", "剧集")
                
                // The rename changes only the title; typeId still refers to the original category.
                tabs.add(TopTab(displayName, isRecommend = false, typeId = category.typeId))
            }
        
        return tabs
    }
    
    /**
     * 构建并保存父子分类映射到本地
     */
    private fun buildAndSaveParentChildMap(allCategories: List<VodCategory>) {
        // For example, entries (1, pid 0), (6, pid 1), (7, pid 1) and (30, pid 99) give {1: [6,
        // 7]}. Entry 30 is dropped because 99 is not a top-level ID, and a parent with no children
        // maps to an empty list.
        val parentChildMap = mutableMapOf<Int, MutableList<Int>>()
        
        // 提取父分类ID
        val parentCategoryIds = allCategories.filter { it.typePid == 0 }.map { it.typeId }
        
        // 初始化映射
        parentCategoryIds.forEach { parentId ->
            parentChildMap[parentId] = mutableListOf()
        }
        
        // 收集子分类ID
        allCategories.filter { it.typePid != 0 }.forEach { category ->
            parentChildMap[category.typePid]?.add(category.typeId)
        }
        
        // 保存到本地配置
        CategoryConfigManager.saveParentChildMap(parentChildMap)
    }
    
    /**
     * 获取子分类列表
     */
    fun getSubCategories(parentTypeId: Int): List<VodCategory> {
        // Reads the in-memory list from the last successful load, so it returns an empty list
        // before that load or for an unknown parent ID.
        return allCategories.filter { it.typePid == parentTypeId }
    }
    
    /**
     * 获取父分类的子分类ID列表
     * @param parentTypeId 父分类ID
     */
    fun getChildTypeIds(parentTypeId: Int): List<Int>? {
        // Reads the persisted map from CategoryConfigManager, not the in-memory list, and passes
        // its nullable result through unchanged.
        return CategoryConfigManager.getChildTypeIds(parentTypeId)
    }
    
    /**
     * 初始化（设置数据源监听）
     */
    fun init(dataSourceManager: DataSourceManager) {
        // Stored so that onCleared can remove this same listener later.
        this.dataSourceManager = dataSourceManager
        dataSourceManager.addDataSourceChangeListener(this)
    }
    
    /**
     * 数据源切换回调
     */
    override fun onDataSourceChanged(newSource: DataSource) {
        // The caches are cleared before the refresh flag is posted, so a Fragment reacting to the
        // flag finds no banner or user content from the old source.
        android.util.Log.d(TAG, "📡 数据源已切换: ${newSource.name}")
        
        // 清空所有缓存（重要！）
        clearAllCache()
        
        // 通知Fragment刷新UI
        _shouldRefreshHome.postValue(true)
    }
    
    override fun onCleared() {
        super.onCleared()
        // Unregisters so the manager keeps no reference to a cleared ViewModel.
        dataSourceManager?.removeDataSourceChangeListener(this)
    }
}
