/*
 * Drives a vertical, page-snapping feed of short videos in which the item snapped into view plays
 * and the others are released. Loading state, page requests and the video list come from
 * VideoFeedViewModel through LiveData observers; each emitted list goes to the adapter, and its
 * commit callback clears the first-load and load-more flags. Snap events, in order, release the
 * other players, play the snapped item, run the preload pass and may request the next page.
 * Pull-to-refresh, retry and data-source changes all lead to loadData, and the channel it requests
 * depends on the stored source id. The fields tracking the snapped position and loading flags are
 * shared by these paths and reset on refresh.
 */
package com.example.awyy1.ui.shortvideo

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.R
import com.example.awyy1.data.manager.DataSourceManager
import com.example.awyy1.databinding.FragmentShortVideoBinding
import com.example.awyy1.ui.DataSourceViewModel
import com.example.awyy1.widget.PlaybackStartMode
import com.example.awyy1.widget.SnapOnScrollListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShortVideoFragment : Fragment() {

    companion object {
        private const val TAG = "ShortVideoFragment"
        /**
         * Number of positions after the snapped one that preloadNextVideos visits.
         */
        private const val PRELOAD_COUNT = 2
        /**
         * Next page is requested once the snapped position is this close to the end; with 10
         * items, snapping to position 7 or later triggers it.
         */
        private const val LOAD_MORE_THRESHOLD = 3
        /**
         * Milliseconds performRefreshWithDebounce waits before acting, so a burst of calls
         * collapses into the last one.
         */
        private const val DEBOUNCE_DELAY = 300L
    }

    private var _binding: FragmentShortVideoBinding? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, which is why the observers and
     * coroutines check _binding or isAdded before touching views.
     */
    private val binding get() = _binding ?: throw IllegalStateException("Binding is null")

    private val vm: VideoFeedViewModel by viewModels()
    private lateinit var adapter: VideoFeedAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var snapHelper: PagerSnapHelper
    private lateinit var snapListener: SnapOnScrollListener

    /**
     * -1 means nothing has been played since the view was created or last refreshed;
     * playFirstVideo only runs from the list callback in that case, and onResume only resumes a
     * position other than -1.
     */
    private var lastSnapPos = -1
    /**
     * Set before a page request; cleared when the list callback commits, when the request throws
     * or when the view model reports ERROR, so only one page request is in flight.
     */
    private var isLoadingMore = false
    /**
     * Makes the next committed list hide the shimmer and start the first video; refreshData sets
     * it back to true.
     */
    private var isFirstLoad = true
    private var currentChannelId = 1
    /**
     * Mirrors vm.hasMoreData, so snaps near the end stop requesting pages once the view model
     * reports none remain.
     */
    private var hasMoreData = true
    private var refreshJob: Job? = null
    /**
     * Time of the last refresh performRefreshWithDebounce let through, used for its one-second
     * minimum gap.
     */
    private var lastRefreshTime = 0L

    private var preloadJob: Job? = null

    // 数据源切换监听
    private val dataSourceViewModel: DataSourceViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentShortVideoBinding.inflate(inflater, container, false)
        Log.d(TAG, "✅ onCreateView")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "🎬 ShortVideoFragment.onViewCreated")

        showShimmerLoading()
        setupRecyclerView()
        setupSwipeRefresh()
        setupBackPressHandler()
        observeData()
        observeDataSourceChanges()

        // Deferred until the root view has been laid out, after all observers are registered, so
        // the first emission finds the adapter and snap helper ready.
        binding.root.post {
            loadData()
        }
    }

    private fun showShimmerLoading() {
        binding.shimmerLayout.visibility = View.VISIBLE
        binding.shimmerLayout.startShimmer()
        binding.recyclerView.visibility = View.INVISIBLE
        binding.errorLayout.visibility = View.GONE
    }

    private fun hideShimmerLoading() {
        binding.shimmerLayout.stopShimmer()
        binding.shimmerLayout.visibility = View.GONE
        // The fade-in only runs when the list is not already shown, so calling this again does not
        // restart the animation.
        if (binding.recyclerView.visibility != View.VISIBLE) {
            binding.recyclerView.alpha = 0f
            binding.recyclerView.visibility = View.VISIBLE
            binding.recyclerView.animate()
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefreshLayout.apply {
            setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
            )
            setOnRefreshListener {
                refreshData()
            }
        }
    }

    private fun refreshData() {
        // Resets the paging and playback state before reloading, so the next committed list counts
        // as a first load and auto-plays the first item again. The spinner is cleared after a
        // fixed 500 ms, whether or not the data has arrived.
        viewLifecycleOwner.lifecycleScope.launch {
            GSYVideoManager.releaseAllVideos()
            lastSnapPos = -1
            hasMoreData = true
            isLoadingMore = false
            isFirstLoad = true
            loadData()
            delay(500)
            binding.swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager

        // 禁用动画并设置固定大小
        binding.recyclerView.setItemViewCacheSize(3)
        // Item sizes do not depend on content. With the item animator removed, list updates do not
        // play change animations during paging.
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.itemAnimator = null

        adapter = VideoFeedAdapter(viewLifecycleOwner, PlaybackStartMode.ALWAYS_FIRST)
        // The adapter's value is treated as an adapter position, and the feed scrolls to the item
        // after it.
        adapter.onAllEpisodesComplete = { episodeIndex ->
            playNextVideo(episodeIndex)
        }

        binding.recyclerView.adapter = adapter

        snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.recyclerView)

        // Fires only when the snapped position actually changes, so small scrolls that settle back
        // on the same item do not restart playback. Other players are released before the new one
        // starts.
        snapListener = SnapOnScrollListener(snapHelper) { pos ->
            if (pos != lastSnapPos) {
                lastSnapPos = pos
                adapter.releaseExcept(binding.recyclerView, pos)
                adapter.playAt(binding.recyclerView, pos)
                preloadNextVideos(pos)
                checkAndLoadMore(pos)
            }
        }

        binding.recyclerView.addOnScrollListener(snapListener)
    }

    /**
     * 检查并加载更多数据
     */
    private fun checkAndLoadMore(currentPosition: Int) {
        val totalItems = adapter.itemCount
        // Example: 20 items, current position 17, no load in progress and more data available: 17
        // >= 20 - 3, so the next page is requested.
        val shouldLoadMore = !isLoadingMore &&
                hasMoreData &&
                currentPosition >= totalItems - LOAD_MORE_THRESHOLD

        if (shouldLoadMore) {
            Log.d(TAG, "📥 触发加载更多 - 当前位置: $currentPosition, 总数: $totalItems")
            loadMoreData()
        }
    }

    /**
     * 加载更多数据
     */
    private fun loadMoreData() {
        // Checked again here because the flags may have changed between the snap check and this
        // call.
        if (isLoadingMore || !hasMoreData) {
            Log.d(TAG, "⚠️ 跳过加载 - isLoadingMore: $isLoadingMore, hasMoreData: $hasMoreData")
            return
        }

        isLoadingMore = true
        Log.d(TAG, "🔄 开始加载下一页...")

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                binding.topProgressBar.visibility = View.VISIBLE
                // The page number is derived from the view model's current page, not counted in
                // the fragment.
                val nextPage = vm.currentPage.value!! + 1
                vm.loadMoreVideos(currentChannelId, nextPage, 10)
            } catch (e: Exception) {
                Log.e(TAG, "❌ 加载更多失败: ${e.message}")
                // Only a thrown exception is handled here; a failure reported through loadingState
                // ERROR clears the flag in the observer instead.
                isLoadingMore = false
                binding.topProgressBar.visibility = View.GONE
                if (isAdded) {
                    Toast.makeText(requireContext(), "加载失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * 延迟后检查当前位置之后的 PRELOAD_COUNT 个条目
     */
    private fun preloadNextVideos(currentPos: Int) {
        // Cancelling the previous job means only the most recent snap's preload pass runs, after a
        // 200 ms pause.
        preloadJob?.cancel()
        preloadJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(200)

            for (i in 1..PRELOAD_COUNT) {
                val nextPos = currentPos + i
                if (nextPos < adapter.itemCount) {
                    val holder = binding.recyclerView.findViewHolderForAdapterPosition(nextPos)
                    if (holder == null) {
                        layoutManager.findViewByPosition(nextPos)
                    }
                }
            }
        }
    }

    private fun setupBackPressHandler() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The last player GSYVideoManager has a listener for decides whether back
                    // leaves fullscreen or leaves the screen.
                    val player =
                        GSYVideoManager.instance().lastListener() as? GSYVideoPlayer

                    if (player != null && player.isIfCurrentIsFullscreen) {
                        // Leaves fullscreen and resumes the inline player without seeking,
                        // consuming this back press.
                        GSYVideoManager.backFromWindowFull(requireActivity())
                        (GSYVideoManager.instance().lastListener() as? GSYVideoPlayer)
                            ?.onVideoResume(false)
                    } else {
                        // Disabling this callback before re-dispatching lets the next handler, or
                        // the activity's default, receive the press instead of looping back here.
                        isEnabled = false
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }
                }
            }
        )
    }

    private fun observeData() {
        // LiveData observe() is registered once per view; the observers are lifecycle-aware
        // and only deliver emissions while the view is at least STARTED.
        vm.videoList.observe(viewLifecycleOwner) { videos ->
            if (_binding == null || !isAdded) return@observe
            Log.d(TAG, "📋 收到视频列表，数量: ${videos.size}")

            // The empty state only appears when nothing is shown yet; an empty emission while
            // items are listed is submitted like any other list.
            if (videos.isEmpty() && adapter.itemCount == 0) {
                showEmptyState()
                return@observe
            }

            hideEmptyState()

            // The callback runs once the list is committed to the adapter, so positions and view
            // holders match the new data when playback starts.
            adapter.submitList(videos) {
                if (isFirstLoad) {
                    isFirstLoad = false
                    hideShimmerLoading()

                    if (lastSnapPos == -1) {
                        // Posted so the layout pass has placed the first item and findSnapView can
                        // locate it.
                        binding.recyclerView.post {
                            playFirstVideo()
                        }
                    }
                }

                if (isLoadingMore) {
                    isLoadingMore = false
                    binding.topProgressBar.visibility = View.GONE
                    Log.d(TAG, "✅ 加载更多完成，当前总数: ${videos.size}")
                }
            }
        }

        vm.hasMoreData.observe(viewLifecycleOwner) { hasMore ->
            hasMoreData = hasMore
            Log.d(TAG, "📊 hasMoreData: $hasMore")
            if (!hasMore && isAdded) {
                Toast.makeText(requireContext(), "已加载全部内容", Toast.LENGTH_SHORT).show()
            }
        }

        vm.loadingState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is VideoFeedViewModel.LoadingState.LOADING -> {
                    Log.d(TAG, "⏳ 加载中...")
                    // The top bar shows only for reloads after the first, and not for page
                    // requests, which show it themselves in loadMoreData.
                    if (!isFirstLoad && !isLoadingMore) {
                        binding.topProgressBar.visibility = View.VISIBLE
                    }
                }
                is VideoFeedViewModel.LoadingState.SUCCESS -> {
                    Log.d(TAG, "✅ 加载成功")
                    binding.topProgressBar.visibility = View.GONE
                    binding.errorLayout.visibility = View.GONE
                }
                is VideoFeedViewModel.LoadingState.ERROR -> {
                    Log.e(TAG, "❌ 加载失败")
                    binding.topProgressBar.visibility = View.GONE
                    isLoadingMore = false

                    // With items already on screen, a failed load leaves them in place and shows
                    // no error layout.
                    if (adapter.itemCount == 0) {
                        showErrorState()
                    }
                }
            }
        }

        vm.errorMessage.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrEmpty() && isAdded && adapter.itemCount > 0) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showEmptyState() {
        binding.recyclerView.visibility = View.GONE
        binding.errorLayout.visibility = View.VISIBLE
        binding.tvErrorMessage.text = "暂无视频内容"
        binding.btnRetry.visibility = View.GONE
        binding.ivErrorIcon.setImageResource(R.drawable.ic_empty_state)
    }

    private fun hideEmptyState() {
        binding.errorLayout.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
    }

    private fun showErrorState() {
        hideShimmerLoading()
        binding.recyclerView.visibility = View.GONE
        binding.errorLayout.visibility = View.VISIBLE
        binding.tvErrorMessage.text = "网络连接失败，请检查网络设置"
        binding.btnRetry.visibility = View.VISIBLE

        // Each call installs a new listener, replacing the previous one on the button.
        binding.btnRetry.setOnClickListener {
            binding.errorLayout.visibility = View.GONE
            showShimmerLoading()
            loadData()
        }

        binding.ivErrorIcon.setImageResource(R.drawable.ic_error_state)
    }

    /**
     * 监听数据源变更
     */
    private fun observeDataSourceChanges() {
        dataSourceViewModel.dataSourceChanged.observe(viewLifecycleOwner) { timestamp ->
            Log.d(TAG, "📡 HomeCategoryFragment 收到数据源变更通知: $timestamp")
            if (_binding != null && isAdded) {
                // 按新数据源重新加载视频
                refreshData()
            }
        }
    }


    /**
     * Cancels a pending call, waits DEBOUNCE_DELAY, then skips if the last accepted refresh was
     * under a second ago. Example: calls at 0 and 100 ms run once at 400 ms. It does not reset
     * isFirstLoad, so unlike refreshData it does not set up the first-load auto-play.
     */
    private fun performRefreshWithDebounce() {
        refreshJob?.cancel()
        refreshJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(DEBOUNCE_DELAY)

            val currentTime = System.currentTimeMillis()
            if (currentTime - lastRefreshTime < 1000) {
                Log.d(TAG, "⚠️ 刷新间隔太短，跳过")
                return@launch
            }
            lastRefreshTime = currentTime

            if (_binding == null || !isAdded) {
                Log.w(TAG, "⚠️ Fragment 已销毁，取消刷新")
                return@launch
            }

            Log.d(TAG, "🔄 开始刷新短视频数据...")

            GSYVideoManager.releaseAllVideos()
            lastSnapPos = -1
            hasMoreData = true
            isLoadingMore = false
            binding.swipeRefreshLayout.isRefreshing = true
            loadData()
            delay(500)
            binding.swipeRefreshLayout.isRefreshing = false
        }
    }


    private fun loadData() {
        val dataSourceManager = DataSourceManager(requireContext().applicationContext)
        val currentSourceId = dataSourceManager.getCurrentSourceId()

        // Maps the stored source id to a channel id; any unrecognized id, including a missing one,
        // falls back to channel 1.
        currentChannelId = when (currentSourceId) {
            "source_sx" -> 26
            "source_aw" -> 1
            else -> 1
        }

        Log.d(TAG, "📥 加载数据 - 数据源: $currentSourceId, 频道: $currentChannelId")
        // Always requests page 1 with 10 items, so this replaces the feed rather than appending to
        // it.
        vm.loadMacCmsVideos(currentChannelId, 1, 10)
    }

    private fun playFirstVideo() {
        // Plays whichever item the snap helper considers centered, which after the first commit is
        // normally position 0.
        snapHelper.findSnapView(layoutManager)?.let { snapView ->
            val pos = layoutManager.getPosition(snapView)
            if (pos != RecyclerView.NO_POSITION) {
                lastSnapPos = pos
                adapter.playAt(binding.recyclerView, pos)
            }
        }
    }

    private fun playNextVideo(currentPos: Int) {
        val nextPos = currentPos + 1
        if (nextPos < adapter.itemCount) {
            // The smooth scroll settles through the snap helper, and the snap listener then starts
            // playback of the new position.
            binding.recyclerView.smoothScrollToPosition(nextPos)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "▶️ onResume")
        // Posted so the view holder for the last snapped position exists again after the fragment
        // returns; a position of -1 means nothing had been played.
        binding.recyclerView.post {
            if (lastSnapPos != -1) {
                adapter.playAt(binding.recyclerView, lastSnapPos)
            }
        }
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "⏸️ onPause")
        GSYVideoManager.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "🗑️ onDestroyView")

        // Pending jobs are cancelled before the binding is cleared, since both jobs use the
        // binding after a delay.
        refreshJob?.cancel()
        refreshJob = null
        preloadJob?.cancel()
        preloadJob = null

        binding.shimmerLayout.stopShimmer()
        // All players are released along with the view, so no video keeps playing once the view is
        // destroyed.
        GSYVideoManager.releaseAllVideos()
        _binding = null
    }
}
