/*
 * Shows a recommendation tab made of a banner carousel and a paged list of user-posted content,
 * both fetched from the remote API and mirrored into an activity-scoped HomeViewModel cache. On
 * view creation it builds the list adapter and scroll listener, observes the cache LiveData and
 * data-source change notices, then either redisplays fresh cached data or loads the banner and the
 * first content page in parallel. Paging state (currentPage, hasMoreData) and the
 * isLoading/isLoadingMore flags are shared by the full-load paths, the append path and the
 * NestedScrollView listener that requests the next page near the bottom. Item actions (open, like,
 * comment, share, review) send requests, mutate the shared userContents items in place and notify
 * the adapter. Most coroutine code checks _binding before touching views because requests can
 * finish after onDestroyView.
 */
package com.example.awyy1.ui.home

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.awyy1.App
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.data.model.UserContent
import com.example.awyy1.data.remote.LikeContentRequest
import com.example.awyy1.data.remote.model.VodItem
import com.example.awyy1.databinding.FragmentHomeRecommendBinding
import com.example.awyy1.manager.AppConfigManager
import com.example.awyy1.manager.SettingsManager
import com.example.awyy1.ui.DataSourceViewModel
import com.example.awyy1.ui.activity.DetailActivity
import com.example.awyy1.ui.activity.SearchActivity
import com.example.awyy1.ui.adapter.UserContentAdapter
import com.example.awyy1.ui.audio.AudioPlayerActivity
import com.example.awyy1.ui.comment.CommentManager
import com.example.awyy1.ui.dialog.PublishContentDialog
import com.example.awyy1.ui.gallery.GalleryDetailActivity
import com.example.awyy1.ui.search.SearchUserContentActivity
import com.example.awyy1.ui.video.GSYVideoPlayerActivity
import com.example.awyy1.util.DiskCachedMediaLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 推荐Tab Fragment - 智能缓存 (防抖版)
 */
class HomeRecommendFragment : Fragment() {

    /**
     * PAGE_SIZE is both the requested page size and the end-of-data threshold: a page that returns
     * exactly 20 rows means another page may exist, while 19 or fewer ends paging.
     */
    companion object {
        private const val TAG = "HomeRecommendFragment"
        private const val PAGE_SIZE = 20

        fun newInstance() = HomeRecommendFragment()
    }

    /**
     * Set in onCreateView and cleared in the finally block of onDestroyView; the binding getter
     * throws after that, so code that may run after the view is gone tests _binding first.
     */
    internal var _binding: FragmentHomeRecommendBinding? = null
    internal val binding get() = _binding ?: throw IllegalStateException("Binding is accessed after onDestroyView")

    // ✅ 状态标志
    private var isScrollListenerSet = false
    /**
     * isLoading marks a full load (page 1 plus banner) and blocks forceRefresh, loadAllData and
     * loadMoreData while true; isLoadingMore marks a page append and blocks further appends.
     */
    private var isLoading = false
    private var isLoadingMore = false

    // Manager
    private lateinit var userDataManager: UserDataManager
    /**
     * Created in onViewCreated before initViews, because the adapter setup reads userDataManager
     * and the loaders read the other two managers.
     */
    private lateinit var appConfigManager: AppConfigManager
    private lateinit var settingsManager: SettingsManager

    // ViewModel
    private val homeViewModel: HomeViewModel by activityViewModels()

    // 数据
    internal var bannerList: MutableList<VodItem> = mutableListOf()
    /**
     * This exact list instance is handed to the adapter as its data, so every display path clears
     * and refills it instead of assigning a new list; the adapter only sees changes to this
     * object.
     */
    internal val userContents = mutableListOf<UserContent>()
    /**
     * Created in initViews; displayUserContentData only builds one if it is still uninitialized.
     */
    internal lateinit var userContentAdapter: UserContentAdapter

    // 分页
    internal var currentPage = 1
    /**
     * Cleared when a page returns fewer than PAGE_SIZE rows and reset to true by every refresh;
     * the scroll listener and loadMoreData both read it.
     */
    private var hasMoreData = true

    // 触摸监听
    private var touchDownX = 0f
    /**
     * Touch-down coordinates recorded by setupTouchInterceptor so later move events can tell a
     * horizontal banner swipe from a vertical drag.
     */
    private var touchDownY = 0f

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        _binding = FragmentHomeRecommendBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "🎬 onViewCreated - Fragment 创建")

        // Managers must exist before initViews and before any load, since both read them
        // immediately.
        userDataManager = (requireActivity().application as App).userDataManager
        appConfigManager = AppConfigManager(requireContext())
        settingsManager = SettingsManager(requireContext())

        // initViews runs before the observers so the adapter exists when a cache emission calls
        // displayUserContentData; loadDataSmartly runs last so the views and listeners are ready
        // for its results.
        initViews()
        observeCache()

        // 监听数据源变更
        observeDataSourceChanges()

        loadDataSmartly()

        Log.d(TAG, "✅ onViewCreated 完成")
    }

    private fun observeDataSourceChanges() {
        // activityViewModels returns the instance scoped to the hosting activity, which is the one
        // other screens use to post data-source changes.
        val dataSourceViewModel: DataSourceViewModel by activityViewModels()

        // Each emission triggers a full reload for the new data source, but only while the view
        // exists and the fragment is added.
        dataSourceViewModel.dataSourceChanged.observe(viewLifecycleOwner) { timestamp ->
            Log.d(TAG, "========================================")
            Log.d(TAG, "📡 HomeRecommendFragment 收到数据源变更通知！(via ViewModel)")
            Log.d(TAG, "时间戳: $timestamp")
            Log.d(TAG, "当前状态: isAdded=$isAdded, binding=${_binding != null}")
            Log.d(TAG, "========================================")

            if (_binding != null && isAdded) {
                android.widget.Toast.makeText(requireContext(), "正在刷新推荐内容...", android.widget.Toast.LENGTH_SHORT).show()

                // Invalidating the cache keeps a later loadDataSmartly from showing data fetched
                // from the old source; paging is reset here and again inside forceRefresh.
                homeViewModel.invalidateCache()
                currentPage = 1
                hasMoreData = true
                isLoadingMore = false

                // forceRefresh returns early while isLoading is true, so a change that arrives
                // mid-load only invalidates the cache and resets paging.
                forceRefresh()
                Log.d(TAG, "✅ 已触发推荐内容刷新")
            } else {
                Log.w(TAG, "⚠️ Fragment 未就绪，跳过刷新")
            }
        }
    }

    private fun observeCache() {
        // Null, invalid or expired cache entries are ignored; displayBannerData is a suspend
        // function, so it is started in the view's lifecycle scope.
        homeViewModel.bannerCache.observe(viewLifecycleOwner) { cacheData ->
            if (cacheData != null && cacheData.isValid && !cacheData.isExpired()) {
                Log.d(TAG, "✅ Banner缓存更新: ${cacheData.data.size} 条")
                viewLifecycleOwner.lifecycleScope.launch {
                    displayBannerData(cacheData.data)
                }
            }
        }

        // A cache emission always represents page 1, so paging restarts there; hasMoreData uses >=
        // here, e.g. 20 cached rows give true and 12 give false.
        homeViewModel.userContentCache.observe(viewLifecycleOwner) { cacheData ->
            if (cacheData != null && cacheData.isValid && !cacheData.isExpired()) {
                Log.d(TAG, "✅ 用户内容缓存更新: ${cacheData.data.size} 条")

                // 恢复分页状态
                currentPage = 1
                hasMoreData = cacheData.data.size >= PAGE_SIZE
                isLoadingMore = false

                Log.d(TAG, "🔄 缓存恢复: currentPage=$currentPage, hasMoreData=$hasMoreData")

                viewLifecycleOwner.lifecycleScope.launch {
                    displayUserContentData(cacheData.data)
                }
            }
        }
    }

    /**
     * Chooses between redisplaying cached data and fetching from the network; a view needs both
     * the banner and the content cache to be fresh to skip the network.
     */
    private fun loadDataSmartly() {
        val hasBannerCache = homeViewModel.hasFreshBannerCache()
        val hasUserContentCache = homeViewModel.hasFreshUserContentCache()

        Log.d(TAG, "🔍 智能加载检查 - Banner缓存:$hasBannerCache, 用户内容缓存:$hasUserContentCache")

        // Both caches fresh: data is redisplayed with no request, and paging is restored from the
        // view model's currentPage and hasMoreData LiveData, defaulting to page 1 with more data.
        if (hasBannerCache && hasUserContentCache) {
            Log.d(TAG, "✅ 使用缓存数据，无需重新加载")

            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    homeViewModel.bannerCache.value?.data?.let { displayBannerData(it) }
                    homeViewModel.userContentCache.value?.data?.let {
                        displayUserContentData(it)

                        currentPage = homeViewModel.currentPage.value ?: 1
                        hasMoreData = homeViewModel.hasMoreData.value ?: true

                        Log.d(TAG, "🔄 缓存恢复: currentPage=$currentPage, hasMoreData=$hasMoreData")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "❌ 显示缓存数据失败", e)
                }
            }
            return
        }

        Log.d(TAG, "📡 缓存无效或不存在，开始加载数据")

        // Network path: show the loading animation with the list hidden, fetch both sections, then
        // restore visibility whatever the outcome.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // 1. 重置状态
                isLoading = true

                // 2. 立即显示加载动画
                withContext(Dispatchers.Main) {
                    if (_binding != null) {
                        binding.loadingAnimation.visibility = View.VISIBLE
                        binding.loadingAnimation.playAnimation()
                        binding.recyclerViewUserVideos.visibility = View.GONE
                    }
                }

                // 3. 并行加载 Banner 和用户内容（带错误隔离）
                coroutineScope {
                    val bannerJob = async {
                        try {
                            loadBannerData()
                        } catch (e: Exception) {
                            Log.e(TAG, "❌ Banner加载失败", e)
                        }
                    }

                    val contentJob = async {
                        // Requests whatever page currentPage holds, as a replacing load rather
                        // than an append.
                        loadUserContentData(currentPage, isLoadMore = false)
                    }

                    // 等待所有任务完成
                    bannerJob.await()
                    contentJob.await()
                }

            } catch (e: Exception) {
                // On failure the list is made visible again so the user is not left with a hidden
                // list after the animation stops.
                Log.e(TAG, "❌ 加载失败", e)
                withContext(Dispatchers.Main) {
                    if (_binding != null) {
                        showToast("加载失败: ${e.message}")
                        binding.loadingAnimation.visibility = View.GONE
                        binding.recyclerViewUserVideos.visibility = View.VISIBLE
                    }
                }
            } finally {
                // 4. 无论成功失败，都重置状态并隐藏加载动画
                isLoading = false
                withContext(Dispatchers.Main) {
                    if (_binding != null) {
                        binding.loadingAnimation.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Public entry for a full reload from page 1, called by pull-to-refresh, data-source changes,
     * successful reviews and successful publishes.
     */
    fun forceRefresh() {
        Log.d(TAG, "🔄 强制刷新 (当前数据: ${userContents.size} 条)")

        // ✅ 如果已经在加载，防止重复刷新
        if (isLoading) {
            Log.w(TAG, "正在加载中，忽略本次刷新")
            return
        }

        currentPage = 1
        hasMoreData = true
        isLoadingMore = false

        // forceRefresh is the only caller, and it always passes true.
        loadAllData(forceRefresh = true)
    }

    /**
     * Full reload: show the animation, optionally wipe the list, fetch the banner and page 1 in
     * parallel, then restore visibility.
     */
    private fun loadAllData(forceRefresh: Boolean) {
        // ✅ 防抖：如果已经在加载，直接返回
        if (isLoading) {
            return
        }

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // 1. 重置状态
                if (_binding == null) return@launch
                // lifecycleScope runs on the main-immediate dispatcher, so when called from the
                // main thread this line runs before launch returns and a second refresh sees the
                // flag at once.
                isLoading = true

                // 2. 显示加载动画
                withContext(Dispatchers.Main) {
                    binding.loadingAnimation.visibility = View.VISIBLE
                    binding.loadingAnimation.playAnimation()
                    // A forced refresh keeps the list container visible while it is emptied; a
                    // non-forced load hides it.
                    if (!forceRefresh) {
                        binding.recyclerViewUserVideos.visibility = View.GONE
                    }
                    binding.layoutLoadingMore.visibility = View.GONE
                }

                // 3. 强制刷新时清空旧数据
                if (forceRefresh) {
                    // Clearing the list and notifying the adapter in the same main-thread block
                    // keeps the adapter's count in step with the list size.
                    withContext(Dispatchers.Main) {
                        userContents.clear()
                        userContentAdapter.notifyDataSetChanged()
                        currentPage = 1
                        hasMoreData = true
                        isLoadingMore = false
                    }
                }

                // 4. 并行加载
                coroutineScope {
                    val bannerJob = async {
                        try {
                            loadBannerData()
                        } catch (e: Exception) {
                            Log.e(TAG, "❌ Banner失败", e)
                        }
                    }

                    val contentJob = async {
                        loadUserContentData(1, isLoadMore = false)
                    }

                    bannerJob.await()
                    contentJob.await()
                }

                Log.d(TAG, "✅ 所有数据加载完成")

            } catch (e: Exception) {
                Log.e(TAG, "❌ 加载数据异常", e)
                // The cache is dropped on failure so the next view creation fetches again instead
                // of trusting partial data.
                homeViewModel.invalidateCache()
                if (isAdded) {
                    showToast("加载失败: ${e.message}")
                }
            } finally {
                // ✅ 强制重置所有状态
                isLoading = false

                // 隐藏加载动画
                withContext(Dispatchers.Main) {
                    binding.loadingAnimation.visibility = View.GONE
                    binding.recyclerViewUserVideos.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Appends the next page; the scroll listener is the caller.
     */
    private fun loadMoreData() {
        Log.d(TAG, "🚀 loadMoreData 被调用 - currentPage=$currentPage, 数据=${userContents.size}条")

        // Skipped while an append or a full load is running, or once the last page has arrived.
        if (isLoadingMore || !hasMoreData || isLoading) {
            Log.d(TAG, "⏸️ 跳过加载更多")
            return
        }

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                isLoadingMore = true
                // The page number is advanced before the request and rolled back if it fails, e.g.
                // a failed page 3 returns currentPage to 2 so the next trigger asks for page 3
                // again.
                currentPage++

                Log.d(TAG, "📡 开始加载第 $currentPage 页")

                // isLoadMore true appends to the list and leaves the view model cache, which holds
                // only page 1, untouched.
                loadUserContentData(currentPage, isLoadMore = true)

            } catch (e: Exception) {
                Log.e(TAG, "❌ 加载更多失败: ${e.message}", e)
                currentPage--

                withContext(Dispatchers.Main) {
                    binding.layoutLoadingMore.visibility = View.GONE
                    binding.tvNoMoreData.visibility = View.GONE
                }
            } finally {
                // Clearing the flag in finally allows the next trigger whatever the outcome; the
                // no-more-data label is left to displayMoreUserContentData and the scroll
                // listener.
                isLoadingMore = false

                // 隐藏加载更多UI
                withContext(Dispatchers.Main) {
                    binding.layoutLoadingMore.visibility = View.GONE
                }
            }
        }
    }

    // ==================== 数据加载 ====================

    internal suspend fun loadBannerData() {
        // Reads the app config on IO, picks a recommendation ID list for the current data source,
        // fetches those items, then caches and displays them; a null config or an empty list
        // returns quietly, while an HTTP failure or a body code other than 1 throws.
        try {
            Log.d(TAG, "📡 开始加载轮播图")

            val config = withContext(Dispatchers.IO) {
                appConfigManager.getAppConfig()
            }

            // Returning without an error leaves the carousel unchanged and lets the caller's await
            // succeed.
            if (config == null) {
                Log.e(TAG, "❌ 无法获取应用配置")
                return
            }

            // The data source id "source_sx" selects sxRecom and any other id selects awRecom;
            // each falls back to a fixed comma-separated ID string when the config field is null,
            // and the string is sent unchanged as the ids parameter.
            val dataSource = com.example.awyy1.data.remote.ApiClient.getCurrentDataSource()
            // ✅ 增加空安全检查
            val recomIds = if (dataSource.id == "source_sx") {
                config.sxRecom ?: "116847,116848,116849"
            } else {
                config.awRecom ?: "123,223,523"
            }

            Log.d(TAG, "当前数据源: ${dataSource.id}, 推荐ID: $recomIds")

            val response = withContext(Dispatchers.IO) {
                com.example.awyy1.data.remote.ApiClient.apiService.getVodDetailByIds(ids = recomIds)
            }

            // ✅ 检查 Fragment 是否还存活
            if (!isAdded || _binding == null) return

            // The view may have gone during the request, so liveness was checked first; success
            // requires both an HTTP success and a body code of 1.
            if (response.isSuccessful && response.body()?.code == 1) {
                val vodList = response.body()?.list ?: emptyList()

                if (vodList.isEmpty()) {
                    Log.w(TAG, "⚠️ 推荐数据为空")
                    return
                }

                // The cache is written before display so a later view creation can reuse the list
                // without a request.
                homeViewModel.updateBannerCache(vodList)
                displayBannerData(vodList)

                Log.d(TAG, "✅ 轮播图加载成功，共${vodList.size}项")
            } else {
                Log.e(TAG, "❌ 加载推荐数据失败: ${response.code()}")
                // This exception passes through the rethrowing catch below; both full-load paths
                // catch banner errors inside their async.
                throw Exception("加载推荐数据失败")
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ 加载轮播图异常", e)
            throw e  // 抛出异常以便上层捕获
        }
    }

    /**
     * Runs on the main thread, copies the items into bannerList and hands that list to the card
     * stack; returns without effect if the view is gone.
     */
    internal suspend fun displayBannerData(vodList: List<VodItem>) {
        withContext(Dispatchers.Main) {
            if (_binding == null) {
                Log.w(TAG, "⚠️ displayBannerData: binding is null")
                return@withContext
            }

            Log.d(TAG, "🖼️ 开始显示轮播图: ${vodList.size} 条")

            // Clearing first makes repeated calls replace the items instead of accumulating them.
            bannerList.clear()
            bannerList.addAll(vodList)

            binding.stackCardView.setAspectRatio(0.5625f)
            binding.stackCardView.setData(bannerList)

            // Set on every display, replacing the previous listener; a tap opens the detail screen
            // for the tapped item.
            binding.stackCardView.setOnItemClickListener { item ->
                navigateToVideoDetail(item)
            }

            Log.d(TAG, "✅ 轮播图显示完成")
        }
    }
    /**
     * Fetches one content page, updates hasMoreData, then either replaces or appends the list, and
     * refreshes like flags for logged-in users; non-success responses and request errors are
     * rethrown to the caller.
     */
    internal suspend fun loadUserContentData(page: Int, isLoadMore: Boolean) {
        try {
            Log.d(TAG, "📡 开始加载用户内容 - 第 $page 页 (加载更多: $isLoadMore)")

            // With user content switched off, the list and the publish entry are hidden and the
            // method returns without touching paging state or the cache.
            if (!settingsManager.isUserContentEnabled()) {
                Log.d(TAG, "用户内容显示已关闭")
                withContext(Dispatchers.Main) {
                    binding.recyclerViewUserVideos.visibility = View.GONE
                    binding.tvUserInput.visibility = View.GONE
                }
                return
            }

            withContext(Dispatchers.Main) {
                binding.recyclerViewUserVideos.visibility = View.VISIBLE
                binding.tvUserInput.visibility = View.VISIBLE
            }

            // The header is "Bearer <token>" only when logged in with a stored token; otherwise
            // null is sent and the request is made without one.
            val token = if (userDataManager.isLoggedIn()) {
                userDataManager.getToken()?.let { "Bearer $it" }
            } else null

            val response = withContext(Dispatchers.IO) {
                com.example.awyy1.data.remote.ApiClient.apiService.getUserContentList(
                    token = token,
                    page = page,
                    pageSize = PAGE_SIZE
                )
            }

            if (!isAdded || _binding == null) return

            // hasMoreData becomes true only for a full page, e.g. page 2 returning 20 rows keeps
            // paging on, while 7 rows or 0 rows ends it.
            if (response.isSuccessful && response.body()?.code == 1) {
                val contentList = response.body()?.data?.list ?: emptyList()

                Log.d(TAG, "✅ 获取到 ${contentList.size} 条用户内容 (第 $page 页)")

                val oldHasMore = hasMoreData
                hasMoreData = contentList.size == PAGE_SIZE

                Log.d(TAG, "📊 数据状态更新: hasMoreData从 $oldHasMore 变为 $hasMoreData (返回${contentList.size}条, 期望${PAGE_SIZE}条)")
                Log.d(TAG, "📊 数据状态更新: hasMoreData从 $oldHasMore 变为 $hasMoreData (返回${contentList.size}条, 期望${PAGE_SIZE}条)")

                if (contentList.isEmpty()) {
                    hasMoreData = false
                    Log.d(TAG, "📍 返回数据为空，停止加载")
                }

                // Appends go straight to the list; a first page replaces the list and refreshes
                // the cache, so only page 1 is ever cached.
                if (isLoadMore) {
                    displayMoreUserContentData(contentList)
                } else {
                    homeViewModel.updateUserContentCache(contentList)
                    displayUserContentData(contentList)
                }

                // Like flags are checked after display so the later adapter refresh shows them on
                // rows that already exist.
                if (userDataManager.isLoggedIn() && contentList.isNotEmpty()) {
                    checkLikeStatus(contentList)
                }
            } else {
                Log.e(TAG, "❌ 加载用户内容失败: ${response.code()}")
                throw Exception("加载用户内容失败")
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ 加载用户内容异常", e)
            throw e  // 抛出异常以便上层捕获
        }
    }

    /**
     * Replaces the shared list's contents on the main thread and refreshes the whole adapter,
     * creating the adapter only if initViews has not.
     */
    internal suspend fun displayUserContentData(contentList: List<UserContent>) {
        withContext(Dispatchers.Main) {
            if (_binding == null) {
                Log.w(TAG, "⚠️ displayUserContentData: binding is null")
                return@withContext
            }

            Log.d(TAG, "📋 开始显示用户内容: ${contentList.size} 条")

            // Read here but used only if a new adapter is built in this call.
            val isAdmin = userDataManager.isAdmin()

            // ✅ 必须清空 + 重新赋值
            val oldCount = userContents.size
            // Clear plus addAll keeps the list instance the adapter holds; assigning a new list
            // would leave the adapter showing stale data.
            userContents.clear()
            userContents.addAll(contentList)

            // Normally false because initViews already built the adapter, so the usual path is the
            // full notify below.
            if (!::userContentAdapter.isInitialized) {
                userContentAdapter = UserContentAdapter(
                    contentList = userContents,
                    lifecycleScope = viewLifecycleOwner.lifecycleScope,
                    isAdmin = isAdmin,
                    onItemClick = { content -> onContentClick(content) },
                    onLikeClick = { content, position -> handleLike(content, position) },
                    onCommentClick = { content -> handleComment(content) },
                    onShareClick = { content -> handleShare(content) },
                    onReviewClick = { content, approve -> handleReview(content, approve) }
                )
                binding.recyclerViewUserVideos.adapter = userContentAdapter
            } else {
                // ✅ 整体刷新列表
                userContentAdapter.notifyDataSetChanged()
            }

            Log.d(TAG, "✅ 用户内容显示完成")
        }
    }

    /**
     * Appends one page after the current items, notifies only the inserted range and scrolls to
     * the first new row.
     */
    private suspend fun displayMoreUserContentData(contentList: List<UserContent>) {
        Log.d(TAG, "📋 displayMoreUserContentData: 接收${contentList.size}条，当前${userContents.size}条")

        withContext(Dispatchers.Main) {
            if (_binding == null) {
                Log.w(TAG, "⚠️ binding is null")
                return@withContext
            }

            // An empty page ends paging: the no-more-data label replaces the loading footer.
            if (contentList.isEmpty()) {
                binding.tvNoMoreData.visibility = View.VISIBLE
                binding.layoutLoadingMore.visibility = View.GONE
                hasMoreData = false
                Log.d(TAG, "📍 数据为空，hasMoreData=false")
                return@withContext
            }

            // oldSize is the index of the first new row, e.g. 20 existing plus 20 new inserts
            // positions 20 to 39 and scrolls to position 20.
            val oldSize = userContents.size

            // ✅ 追加数据
            userContents.addAll(contentList)

            if (::userContentAdapter.isInitialized) {
                try {
                    // ✅ 关键：直接操作Adapter，不修改List引用
                    userContentAdapter.notifyItemRangeInserted(oldSize, contentList.size)

                    Log.d(TAG, "✅ 已追加${contentList.size}条，总计${userContents.size}条")

                    // ✅ 智能滚动：显示新增内容的起始位置
                    binding.nestedScrollView.post {
                        val layoutManager = binding.recyclerViewUserVideos.layoutManager as? LinearLayoutManager
                        layoutManager?.scrollToPositionWithOffset(oldSize, 100)
                    }

                    // ✅ 显示加载成功提示
                    if (contentList.size >= 5) {
                        showToast("已加载 ${contentList.size} 条")
                    }

                } catch (e: Exception) {
                    Log.e(TAG, "❌ 通知适配器失败", e)
                    // Falls back to a full refresh if the ranged notification throws.
                    userContentAdapter.notifyDataSetChanged()
                }
            }

            binding.layoutLoadingMore.visibility = View.GONE
        }
    }

    // ==================== 初始化 ====================

    private fun initViews() {
        // Builds the adapter over the shared userContents list, configures the RecyclerView, and
        // wires the scroll, click, refresh and touch listeners.
        Log.d(TAG, "🎬 initViews 开始")

        // 用户内容适配器
        userContentAdapter = UserContentAdapter(
            contentList = userContents,
            lifecycleScope = viewLifecycleOwner.lifecycleScope,
            isAdmin = userDataManager.isAdmin(),
            onItemClick = { content -> onContentClick(content) },
            onLikeClick = { content, position -> handleLike(content, position) },
            onCommentClick = { content -> handleComment(content) },
            onShareClick = { content -> handleShare(content) },
            onReviewClick = { content, approve -> handleReview(content, approve) }
        )

        // Nested scrolling is off so the outer NestedScrollView does all scrolling, which is why
        // paging is detected on the scroll view rather than on the RecyclerView; fixed size is off
        // because the list height grows with its items.
        binding.recyclerViewUserVideos.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = userContentAdapter

            setItemViewCacheSize(10)
            setHasFixedSize(false)
            // Keeps up to 10 recycled views of view type 0.
            recycledViewPool.setMaxRecycledViews(0, 10)
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        Log.d(TAG, "✅ RecyclerView 配置完成")

        // ✅ 设置 NestedScrollView 滚动监听
        setupNestedScrollViewListener()

        binding.tvUserInput.setOnClickListener { showPublishDialog() }
        binding.ivSearch.setOnClickListener {
            startActivity(Intent(requireContext(), SearchActivity::class.java))
        }
        // 下拉刷新
        binding.swipeRefreshLayout.setOnRefreshListener {
            Log.d(TAG, "用户触发下拉刷新")
            forceRefresh()
            // The pull-to-refresh spinner is hidden at once; progress is shown by the in-layout
            // loading animation instead.
            binding.swipeRefreshLayout.isRefreshing = false
        }

        // Must run after the swipe layout exists, since the banner touch handler toggles it.
        setupTouchInterceptor()

        binding.userSearch.setOnClickListener {
            startActivity(Intent(requireContext(), SearchUserContentActivity::class.java))
        }

        Log.d(TAG, "🎬 initViews 完成")
    }

    /**
     * ✅ 设置 NestedScrollView 滚动监听器
     */
    private fun setupNestedScrollViewListener() {
        // Prevents attaching a second listener; onResume clears the flag to attach a fresh one on
        // purpose.
        if (isScrollListenerSet) {
            Log.d(TAG, "⚠️ 滚动监听器已设置，跳过")
            return
        }

        Log.d(TAG, "🔧 开始设置 NestedScrollView 滚动监听器")

        if (_binding == null) {
            Log.e(TAG, "❌ binding is null, 无法设置滚动监听")
            return
        }

        // These locals are captured by the listener, so each attached listener starts with a fresh
        // state: label not shown and last trigger at 0.
        var hasShownNoMoreData = false
        var lastLoadMoreTriggerScrollY = 0

        binding.nestedScrollView.setOnScrollChangeListener(
            View.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->

                // 只处理向下滚动
                if (scrollY > oldScrollY) {
                    val scrollView = v as NestedScrollView
                    val contentHeight = scrollView.getChildAt(0)?.height ?: return@OnScrollChangeListener
                    val viewportHeight = scrollView.height
                    // Example: content 3000 px, viewport 1800 px, scrollY 900 gives 300 px to the
                    // bottom, which is under the 400 px load threshold.
                    val distanceToBottom = contentHeight - (viewportHeight + scrollY)

                    // 调试：接近底部时打印
                    if (distanceToBottom < 600) {
                        Log.d(TAG, "📍 接近底部: diff=$distanceToBottom, hasMoreData=$hasMoreData, isLoadingMore=$isLoadingMore, 数据=${userContents.size}条")
                    }

                    // ✅ 到底了
                    if (!hasMoreData && distanceToBottom <= 100) {
                        if (!hasShownNoMoreData && _binding != null) {
                            Log.d(TAG, "📍 已经到底了")
                            binding.tvNoMoreData.visibility = View.VISIBLE
                            binding.layoutLoadingMore.visibility = View.GONE
                            hasShownNoMoreData = true
                        }
                        return@OnScrollChangeListener
                    }

                    // ✅ 触发加载更多（距离底部400px）
                    val canLoadMore = !isLoadingMore && hasMoreData && !isLoading
                    val nearBottom = distanceToBottom < 400
                    // Scrolling back above the last trigger point resets it, so the next approach
                    // to the bottom can trigger again.
                    if (scrollY < lastLoadMoreTriggerScrollY) lastLoadMoreTriggerScrollY = 0
                    // A new trigger needs more than 100 px of scrolling since the last one, e.g.
                    // after a trigger at 900, scrolling to 950 does nothing and 1001 qualifies.
                    val enoughScrollDistance = scrollY - lastLoadMoreTriggerScrollY > 100

                    if (canLoadMore && nearBottom && enoughScrollDistance) {
                        lastLoadMoreTriggerScrollY = scrollY
                        Log.d(TAG, "🔥 触发加载更多！diff=$distanceToBottom, currentPage=$currentPage")
                        if (_binding != null) {
                            binding.layoutLoadingMore.visibility = View.VISIBLE
                            binding.tvNoMoreData.visibility = View.GONE
                        }
                        // The footer is shown before the call; loadMoreData may still skip, and in
                        // that case the footer stays until the next upward scroll or a completed
                        // load hides it.
                        loadMoreData()
                    }

                } else {
                    // 向上滚动，重置状态
                    hasShownNoMoreData = false
                    // Any scroll that is not downward, including an unchanged position, re-arms
                    // the label and hides both footers.
                    _binding?.let { bind ->
                        bind.layoutLoadingMore.visibility = View.GONE
                        bind.tvNoMoreData.visibility = View.GONE
                    }
                }
            }
        )

        // Marked only after the listener is actually attached, so a missing binding leaves the
        // flag clear.
        isScrollListenerSet = true
        Log.d(TAG, "✅ NestedScrollView 滚动监听器设置完成")
    }

    /**
     * Disables pull-to-refresh from touch-down on the banner until the finger lifts or the gesture
     * is cancelled, so swiping cards cannot start a refresh; returning false lets the banner still
     * receive and handle every event.
     */
    private fun setupTouchInterceptor() {
        binding.bannerContainer?.setOnTouchListener { _, event ->
            when (event.action) {
                android.view.MotionEvent.ACTION_DOWN -> {
                    touchDownX = event.x
                    touchDownY = event.y
                    binding.swipeRefreshLayout.isEnabled = false
                }
                android.view.MotionEvent.ACTION_MOVE -> {
                    val deltaX = kotlin.math.abs(event.x - touchDownX)
                    val deltaY = kotlin.math.abs(event.y - touchDownY)
                    // A mostly vertical move does not re-enable refresh; only up or cancel does.
                    if (deltaX > deltaY) {
                        binding.swipeRefreshLayout.isEnabled = false
                    }
                }
                android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> {
                    binding.swipeRefreshLayout.isEnabled = true
                }
            }
            false
        }
    }

    internal fun navigateToVideoDetail(vodItem: VodItem) {
        startActivity(DetailActivity.intent(requireContext(), vodItem = vodItem, false))
    }

    /**
     * Sends the page's ids as one comma-joined string, e.g. ids 5, 9 and 12 become "5,9,12", then
     * sets isLiked on each item; the items are the same objects added to userContents, so the
     * adapter refresh shows the flags. Failures are only logged.
     */
    private suspend fun checkLikeStatus(contents: List<UserContent>) {
        try {
            val token = userDataManager.getToken() ?: return
            val contentIds = contents.map { it.id }.joinToString(",")

            val response = withContext(Dispatchers.IO) {
                com.example.awyy1.data.remote.ApiClient.apiService.checkLikeStatus(
                    token = "Bearer $token",
                    contentIds = contentIds
                )
            }

            if (response.isSuccessful && response.body()?.code == 1) {
                val likedIds = response.body()?.data?.likedIds ?: emptyList()
                contents.forEach { it.isLiked = likedIds.contains(it.id) }
                if (isAdded && _binding != null) {
                    withContext(Dispatchers.Main) {
                        userContentAdapter.notifyDataSetChanged()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "检查点赞状态失败", e)
        }
    }

    /**
     * Asks for confirmation first; approving sends status 1 and rejecting sends status 2.
     */
    internal fun handleReview(content: UserContent, isApprove: Boolean) {
        val actionText = if (isApprove) "通过" else "拒绝"
        AlertDialog.Builder(requireContext())
            .setTitle("确认$actionText")
            .setMessage("确定要${actionText}这条内容吗?")
            .setPositiveButton("确定") { _, _ ->
                performReview(content.id, if (isApprove) 1 else 2)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Prefers the server's message in both outcomes, and reloads the whole list after success so
     * the reviewed item shows its new state.
     */
    private fun performReview(contentId: Int, status: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val token = userDataManager.getToken() ?: return@launch

                val response = withContext(Dispatchers.IO) {
                    com.example.awyy1.data.remote.ApiClient.apiService.reviewContent(
                        token = "Bearer $token",
                        request = com.example.awyy1.data.remote.ReviewContentRequest(
                            id = contentId,
                            status = status
                        )
                    )
                }

                if (response.isSuccessful && response.body()?.code == 1) {
                    val msg = response.body()?.msg ?: "操作成功"
                    showToast(msg)
                    forceRefresh()
                } else {
                    val msg = response.body()?.msg ?: "操作失败"
                    showToast(msg)
                }
            } catch (e: Exception) {
                showToast("网络错误")
            }
        }
    }

    /**
     * Publishing requires login; after a successful publish the list reloads from page 1.
     */
    private fun showPublishDialog() {
        if (!userDataManager.isLoggedIn()) {
            Toast.makeText(requireContext(), "请先登录后再发布内容", Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = PublishContentDialog.newInstance()
        dialog.setOnPublishSuccessListener {
            Toast.makeText(requireContext(), "发布成功！请耐心等待审核...", Toast.LENGTH_SHORT).show()
            forceRefresh()
        }
        dialog.show(childFragmentManager, "PublishDialog")
    }

    internal fun onContentClick(content: UserContent) {
        // The view is recorded in its own coroutine, so the screen opens without waiting for that
        // request.
        recordView(content.id)

        when (content.contentType) {
            com.example.awyy1.data.model.ContentType.IMAGE -> {
                val intent = Intent(requireContext(), GalleryDetailActivity::class.java)
                // The gallery screen receives the key, IV and encryption flag even for unencrypted
                // content.
                intent.putExtra("MEDIA_TYPE", "user_images")
                intent.putExtra("IMAGE_URLS", content.mediaUrlList.toTypedArray())
                intent.putExtra("TITLE", content.title)
                intent.putExtra("DESCRIPTION", content.description)
                intent.putExtra("ENCRYPTION_KEY", content.encryptionKey)
                intent.putExtra("ENCRYPTION_IV", content.encryptionIv)
                intent.putExtra("NEEDS_DECRYPTION", content.isEncrypted)
                intent.putExtra("CONTENT_ID", content.id)
                startActivity(intent)
            }
            com.example.awyy1.data.model.ContentType.VIDEO -> {
                // 播放视频
                val firstMediaUrl = content.firstMediaUrl
                // A URL starting with "http" is used as is; anything else is appended to the
                // configured media base, and a null path yields the base alone.
                val videoUrl = if (firstMediaUrl != null && firstMediaUrl.startsWith("http")) {
                    // 已是完整URL，直接使用
                    firstMediaUrl
                } else {
                    // 相对路径，拼接基础地址
                    com.example.awyy1.data.remote.ServerSetting.url("https://media.example/") + (content.firstMediaUrl ?: "")
                }

                Log.d("用户数据播放",videoUrl)

                val intent = Intent(context, GSYVideoPlayerActivity::class.java).apply {
                    putExtra("video_url", videoUrl)
                    putExtra("title", content.title)
                    putExtra("is_encrypted", content.isEncrypted)
                    putExtra("cover_url", content.coverUrl)
                    // Key and IV are added only for encrypted videos.
                    if (content.isEncrypted) {
                        putExtra("encryption_key", content.encryptionKey)
                        putExtra("encryption_iv", content.encryptionIv)
                    }
                }
                startActivity(intent)
            }
            com.example.awyy1.data.model.ContentType.AUDIO -> {
                showToast("播放音频: ${content.title}")
                // Content types other than image, video and audio fall to the empty branch, so a
                // tap on them only records the view.
                AudioPlayerActivity.start(requireContext(), content)
            }
            else -> {}
        }
    }

    /**
     * Reports the view with the device's ANDROID_ID as device info; failures are only logged and
     * never shown.
     */
    private fun recordView(contentId: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val deviceId = Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)
                withContext(Dispatchers.IO) {
                    com.example.awyy1.data.remote.ApiClient.apiService.recordView(
                        request = com.example.awyy1.data.remote.RecordViewRequest(
                            contentId = contentId,
                            deviceInfo = deviceId
                        )
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "记录浏览失败", e)
            }
        }
    }

    internal fun handleComment(content: UserContent) {
        val app = requireActivity().application as App
        val commentManager = app.commentManager
        // On success the comment count is raised locally and that row is refreshed at its current
        // index, looked up now because the list may have changed since the dialog opened.
        commentManager.showCommentDialog(requireActivity(), content.id.toString(), CommentManager.CommentContentType.USER_CONTENT) {
            showToast("评论成功")
            content.commentCount++
            val position = userContents.indexOf(content)
            if (position >= 0) userContentAdapter.notifyItemChanged(position)
        }
    }

    /**
     * The share text holds the title, the description when present, and the first media URL; the
     * share is recorded before the chooser opens, and any error is reported with a toast.
     */
    internal fun handleShare(content: UserContent) {
        try {
            val shareText = buildString {
                append("分享内容：${content.title}\n")
                if (!content.description.isNullOrEmpty()) {
                    append("${content.description}\n")
                }
                append(content.firstMediaUrl)
            }

            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, content.title)
                putExtra(Intent.EXTRA_TEXT, shareText)
            }

            recordShare(content.id)

            startActivity(Intent.createChooser(shareIntent, "分享到"))
        } catch (e: Exception) {
            showToast("分享失败")
        }
    }

    /**
     * The share count is raised only after the server accepts the record; the item is found by id
     * because the list may have been reloaded in the meantime.
     */
    private fun recordShare(contentId: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    com.example.awyy1.data.remote.ApiClient.apiService.recordShare(
                        request = com.example.awyy1.data.remote.RecordShareRequest(
                            contentId = contentId
                        )
                    )
                }
                val content = userContents.find { it.id == contentId }
                if (content != null) {
                    content.shareCount++
                    val pos = userContents.indexOf(content)
                    if (pos >= 0) userContentAdapter.notifyItemChanged(pos)
                }
            } catch (e: Exception) {
                Log.e(TAG, "记录分享失败", e)
            }
        }
    }

    /**
     * Sends like or unlike based on the current flag, then on success flips the flag and takes
     * like_count from the response data as a Double or Int; with no count it adjusts locally, e.g.
     * unliked with 10 likes becomes liked with 11.
     */
    internal fun handleLike(content: UserContent, position: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                if (!userDataManager.isLoggedIn()) {
                    showToast("请先登录后再点赞")
                    return@launch
                }

                val token = userDataManager.getToken()
                if (token.isNullOrEmpty()) {
                    showToast("登录状态失效，请重新登录")
                    return@launch
                }

                val action = if (content.isLiked) "unlike" else "like"
                val request = LikeContentRequest(content.id, action)

                val response = withContext(Dispatchers.IO) {
                    com.example.awyy1.data.remote.ApiClient.apiService.likeContent(
                        token = "Bearer $token",
                        request = request
                    )
                }

                if (isAdded && _binding != null) {
                    if (response.isSuccessful) {
                        if (response.body()?.code == 1) {
                            content.isLiked = !content.isLiked

                            val likeCount = response.body()?.data?.get("like_count") as? Double
                                ?: (response.body()?.data?.get("like_count") as? Int)

                            likeCount?.let { content.likeCount = it.toInt() }
                                ?: run {
                                    content.likeCount += if (content.isLiked) 1 else -1
                                }

                            // Uses the position the adapter passed in with the click, not a fresh
                            // lookup.
                            userContentAdapter.notifyItemChanged(position)

                            val message = if (content.isLiked) "已点赞" else "已取消点赞"
                            showToast(message)
                        } else {
                            val msg = response.body()?.msg ?: "操作失败"
                            showToast(msg)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "点赞异常", e)
                if (isAdded) showToast("网络错误")
            }
        }
    }

    /**
     * The isAdded and context checks let background results call this after the fragment is
     * detached without throwing.
     */
    internal fun showToast(message: String) {
        if (isAdded && context != null) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Detaches the scroll listener and adapter and empties both lists; _binding is nulled in
     * finally, so it is cleared even if a cleanup step throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            Log.d(TAG, "🧹 Fragment 销毁")

            try {
                _binding?.nestedScrollView?.setOnScrollChangeListener(null as View.OnScrollChangeListener?)
            } catch (e: Exception) {
                Log.w(TAG, "清理滚动监听器失败: ${e.message}")
            }

            // 重置标志
            isScrollListenerSet = false

            try {
                _binding?.recyclerViewUserVideos?.adapter = null
            } catch (e: Exception) {
                Log.w(TAG, "清理 RecyclerView 失败: ${e.message}")
            }

            // Emptying the list lets onResume and loadDataSmartly redisplay from cache when the
            // view is recreated.
            userContents.clear()
            bannerList.clear()

        } catch (e: Exception) {
            Log.e(TAG, "清理资源失败", e)
        } finally {
            _binding = null
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "📱 Fragment onResume")

        // Redisplays cached data when the list is empty but the cache is still fresh.
        if (userContents.isEmpty() && homeViewModel.hasFreshUserContentCache()) {
            Log.d(TAG, "🔄 数据为空但有缓存，重新显示")
            loadDataSmartly()
        }

        // 重新设置滚动监听器
        if (_binding != null) {
            Log.d(TAG, "🔧 onResume: 重新设置滚动监听器")
            // Clearing the flag forces a new listener, which replaces the old one and restarts its
            // captured state.
            isScrollListenerSet = false
            setupNestedScrollViewListener()
        }

    }

    override fun onPause() {
        super.onPause()
        // 清理过期缓存
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                DiskCachedMediaLoader.clearExpiredCache(requireContext())
            } catch (e: Exception) {
                Log.e(TAG, "清理过期缓存失败", e)
            }
        }
    }
}
