/*
 * Shows the current data source's art list as a two-column staggered grid, 20 items per page, and
 * opens a detail activity when an item is tapped. A first page loads when the view is created.
 * Scrolling down near the end appends the next page, and pull-to-refresh clears the list and
 * starts again from page 1. The scroll listener, the refresh handler and the loader coroutine
 * share currentPage, isLoading, hasMore and loadGeneration. The generation counter lets a refresh
 * discard responses that are still in flight. When the source id is "source_sx", only the empty
 * view is shown and nothing else is set up.
 */
package com.example.awyy1.ui.gallery

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.example.awyy1.R
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.ApiService
import com.example.awyy1.data.remote.model.ArtItem
import com.example.awyy1.databinding.FragmentGalleryBinding
import kotlinx.coroutines.launch

class GalleryFragment : Fragment() {

    private var _binding: FragmentGalleryBinding? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, so the async paths below use
     * _binding with safe calls instead.
     */
    private val binding get() = _binding ?: throw IllegalStateException("Binding is null")

    /**
     * Assigned only when the data source check passes; the refresh and scroll handlers that read
     * it exist only in that case.
     */
    private lateinit var galleryAdapter: GalleryAdapter
    private lateinit var apiService: ApiService

    /**
     * The last page that loaded successfully; the scroll listener requests currentPage + 1.
     */
    private var currentPage = 1
    /**
     * Blocks overlapping requests. Only the finally block of the current generation clears it.
     */
    private var isLoading = false
    /**
     * Becomes false once a loaded page reaches the server's pagecount, which stops further scroll
     * loads.
     */
    private var hasMore = true
    /**
     * Each load captures this value. A refresh increments it, so anything an older request
     * returns, including its finally block, is ignored.
     */
    private var loadGeneration = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGalleryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The early return leaves apiService and galleryAdapter uninitialized and sets up neither
        // the list nor refresh.
        if (ApiClient.getCurrentDataSource().id == "source_sx") {
            Toast.makeText(getContext(), "需要切换数据源", Toast.LENGTH_SHORT).show()
            _binding?.emptyView?.visibility = View.VISIBLE;
            _binding?.nonePic?.text = "需要切换数据源";
            return
        }
        // 初始化使用动态API服务
        apiService = ApiClient.getApiService()

        // The adapter must exist before loadGalleryList reads its itemCount.
        setupRecyclerView()
        setupRefresh()
        loadGalleryList(currentPage)
    }

    private fun setupRecyclerView() {
        galleryAdapter = GalleryAdapter { artItem ->
            openGalleryDetail(artItem)
        }

        binding.recyclerView.apply {
            // 使用StaggeredGridLayoutManager实现瀑布流
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // 设置GapStrategy
            layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
            this.layoutManager = layoutManager
            adapter = galleryAdapter

            // 添加间距装饰
            val spacing = resources.getDimensionPixelSize(R.dimen.grid_spacing)
            addItemDecoration(GridSpacingItemDecoration(2, spacing, true))

            // 性能优化：设置缓存
            setItemViewCacheSize(10)
            // Enlarges the recycled pool for view type 0 to 15 holders.
            recycledViewPool.setMaxRecycledViews(0, 15)

            // 启用硬件加速
            setLayerType(View.LAYER_TYPE_HARDWARE, null)

            setHasFixedSize(false)

            // 滚动监听
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // 滚动时暂停Glide加载，停止时恢复
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING,
                        RecyclerView.SCROLL_STATE_SETTLING -> {
                            recyclerView.context?.let { Glide.with(it).pauseRequests() }
                        }
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            recyclerView.context?.let { Glide.with(it).resumeRequests() }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Upward and horizontal-only scrolls never trigger paging.
                    if (dy <= 0) return

                    val layoutManager = recyclerView.layoutManager as? StaggeredGridLayoutManager ?: return

                    // 获取两列的最后可见位置
                    val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null)
                    // There is one position per span. The largest one is the furthest item shown,
                    // and 0 is used if the array is empty.
                    val lastVisibleItemPosition = lastVisibleItemPositions.maxOrNull() ?: 0
                    val totalItemCount = layoutManager.itemCount

                    // 当滑动到距离底部6个item时开始加载（每页包含20个）
                    if (!isLoading && hasMore && totalItemCount > 0) {
                        // Example: with 20 items and spans ending at 15 and 17, 17 >= 14 holds, so
                        // page 2 is requested.
                        if (lastVisibleItemPosition >= totalItemCount - 6) {
                            loadGalleryList(currentPage + 1)
                        }
                    }
                }
            })

            // 优化Item更新动画，减少动画时长提升性能
            itemAnimator?.apply {
                addDuration = 120L
                changeDuration = 120L
                moveDuration = 120L
                removeDuration = 100L
            }
        }
    }

    private fun setupRefresh() {
        _binding?.swipeRefresh?.apply {
            // 设置颜色方案
            setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorAccent,
                R.color.colorPrimaryDark
            )
            
            // 设置背景颜色
            setProgressBackgroundColorSchemeResource(android.R.color.white)
            
            setOnRefreshListener {
                currentPage = 1
                hasMore = true
                // The in-flight request keeps running, but its results and its finally block are
                // skipped. isLoading is reset so the new load below is not blocked by it.
                loadGeneration++
                isLoading = false
                // 清除数据，显示loading
                galleryAdapter.submitList(emptyList())
                // Whether the progress bar shows depends on the adapter count at this moment; the
                // swipe indicator is already spinning.
                loadGalleryList(currentPage)
            }
        }
    }

    private fun loadGalleryList(page: Int) {
        // Repeated scroll events while a page is loading are dropped here.
        if (isLoading) return

        isLoading = true
        // The progress bar is used only for a first page into an empty list; appended pages show
        // no indicator.
        if (page == 1) {
            // 只有在没有数据时才显示loading
            if (galleryAdapter.itemCount == 0) {
                _binding?.progressBar?.visibility = View.VISIBLE
            }
        }

        val generation = loadGeneration
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = apiService.getArtList(page = page, limit = 20)

                // 检查Fragment是否还在有效状态
                if (!isAdded || _binding == null || generation != loadGeneration) {
                    return@launch
                }

                if (response.isSuccessful) {
                    val artResponse = response.body()
                    if (artResponse != null) {
                        if (artResponse.code == 1) {
                            // The page advances only on success, so a failed page is requested
                            // again on the next qualifying scroll.
                            currentPage = page
                            // Example: page 3 with pagecount 3 gives hasMore = false.
                            hasMore = page < artResponse.pagecount

                            if (page == 1) {
                                // The first page replaces the whole list. The empty view is
                                // checked in the commit callback so itemCount reflects the new
                                // list.
                                galleryAdapter.submitList(artResponse.list) {
                                    // 提交完成后更新空视图状态
                                    updateEmptyView()
                                }
                            } else {
                                // Later pages are appended to the existing items.
                                galleryAdapter.addData(artResponse.list)
                                updateEmptyView()
                            }
                        } else {
                            showError(artResponse.msg ?: "加载失败")
                            updateEmptyView()
                        }
                    } else {
                        showError("数据解析失败")
                        updateEmptyView()
                    }
                } else {
                    showError("网络错误: ${response.code()}")
                    updateEmptyView()
                }
            } catch (e: Exception) {
                // Failures from a stale generation produce no toast.
                if (generation != loadGeneration) return@launch
                showError("加载失败: ${e.message}")
                e.printStackTrace()
                updateEmptyView()
            } finally {
                // A stale request leaves isLoading alone, because the refresh reset it and a newer
                // load may now own it.
                if (generation != loadGeneration) return@launch
                isLoading = false
                // 确保binding存在后再更新UI
                if (_binding != null && isAdded) {
                    _binding?.let { binding ->
                        binding.progressBar.visibility = View.GONE
                        // Stops the pull-to-refresh spinner whether the load succeeded or failed.
                        binding.swipeRefresh.isRefreshing = false
                    }
                }
            }
        }
    }

    private fun updateEmptyView() {
        // 统一更新空视图
        if (_binding == null || !isAdded) return

        _binding?.emptyView?.let { emptyView ->
            emptyView.visibility = if (galleryAdapter.itemCount == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun showError(message: String) {
        // A detached fragment has no context for a toast.
        if (!isAdded) return
        context?.let {
            Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun openGalleryDetail(artItem: ArtItem) {
        if (!isAdded) return
        val intent = Intent(requireContext(), GalleryDetailActivity::class.java).apply {
            // The detail screen receives the item's id and name under these extra keys.
            putExtra("ART_ID", artItem.artId)
            putExtra("ART_NAME", artItem.artName)
        }
        startActivity(intent)
    }

    // 管理Glide生命周期
    override fun onPause() {
        super.onPause()
        // Fragment暂停时停止Glide加载
        context?.let { Glide.with(it).pauseRequests() }
    }

    override fun onResume() {
        super.onResume()
        // Fragment恢复时恢复Glide加载
        context?.let { Glide.with(it).resumeRequests() }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // 清理RecyclerView和监听器
        _binding?.recyclerView?.apply {
            // Detaching the adapter and the listeners drops the references the RecyclerView holds
            // to the adapter and to this fragment's listener.
            adapter = null
            clearOnScrollListeners()
        }

        // Coroutines and callbacks that finish after this point see a null binding and skip the
        // UI.
        _binding = null
    }
}
