/*
 * Keeps a paged video feed for one channel. A full load replaces the collected items, and each
 * load-more call appends the next page after dropping items whose vodId is already held. Both
 * methods fetch through MacCmsRepository inside viewModelScope and publish through LiveData
 * fields. allVideos is the private running list, and each publish copies it into videoList.
 * loadingState also works as a guard so load-more calls don't overlap, and hasMoreData stops them
 * once a page comes back short, empty or fully duplicated.
 */
package com.example.awyy1.ui.shortvideo

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.awyy1.data.remote.model.VodItem
import com.example.awyy1.repository.MacCmsRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 支持分页加载更多
 */
class VideoFeedViewModel : ViewModel() {

    companion object {
        private const val TAG = "VideoFeedViewModel"
    }

    // 视频列表数据
    private val _videoList = MutableLiveData<List<VodItem>>()
    val videoList: MutableLiveData<List<VodItem>> = _videoList

    // 加载状态
    private val _loadingState = MutableLiveData<LoadingState>()
    val loadingState: MutableLiveData<LoadingState> = _loadingState

    // 错误信息
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: MutableLiveData<String> = _errorMessage

    // 当前页码
    private val _currentPage = MutableLiveData(1)
    val currentPage: MutableLiveData<Int> = _currentPage

    // 是否有更多数据
    private val _hasMoreData = MutableLiveData(true)
    val hasMoreData: MutableLiveData<Boolean> = _hasMoreData

    // 已加载的所有数据
    private val allVideos = mutableListOf<VodItem>()

    // 当前进行中的加载更多请求
    private var loadMoreJob: Job? = null

    /**
     * 加载状态
     */
    sealed class LoadingState {
        object LOADING : LoadingState()
        object SUCCESS : LoadingState()
        object ERROR : LoadingState()
    }

    /**
     * 加载视频列表
     */
    fun loadMacCmsVideos(channelId: Int, page: Int, pageSize: Int) {
        // Cancelling a pending load-more keeps its late page from being appended to the list this
        // call is about to replace.
        loadMoreJob?.cancel()
        _loadingState.value = LoadingState.LOADING
        // currentPage is set before the request, so it shows the requested page while loading and
        // after a failure too.
        _currentPage.value = page

        // viewModelScope runs on the main thread, so allVideos and the LiveData values are written
        // there without locking.
        viewModelScope.launch {
            try {
                Log.d(TAG, "📥 加载第${page}页数据，频道ID: $channelId")

                val videos = MacCmsRepository.getVodListByChannel(
                    channelId = channelId,
                    page = page,
                    pageSize = pageSize
                )

                Log.d(TAG, "✅ 获取到 ${videos.size} 条数据")

                // ✨ 替换已有数据
                allVideos.clear()
                allVideos.addAll(videos)

                // ✨ 创建新的List触发LiveData观察
                _videoList.value = allVideos.toList()
                _loadingState.value = LoadingState.SUCCESS

                // ✨ 判断是否还有更多数据
                _hasMoreData.value = videos.size >= pageSize

            } catch (e: Exception) {
                Log.e(TAG, "❌ 加载失败: ${e.message}", e)
                _loadingState.value = LoadingState.ERROR
                _errorMessage.value = e.message ?: "加载失败"
            }
        }
    }

    /**
     * 加载更多视频(分页追加)
     */
    fun loadMoreVideos(channelId: Int, page: Int, pageSize: Int) {
        // The LOADING guard covers loadMoreVideos only; loadMacCmsVideos never checks it, but it
        // cancels any load-more still running before starting a full reload.
        if (_loadingState.value == LoadingState.LOADING) {
            Log.w(TAG, "⚠️ 正在加载中，跳过重复请求")
            return
        }

        // The check compares against false, so only an explicit false blocks loading and a null
        // value does not.
        if (_hasMoreData.value == false) {
            Log.w(TAG, "⚠️ 没有更多数据了")
            return
        }

        // LOADING is set synchronously before the launch, so a second call made before this one
        // finishes already sees it and returns.
        _loadingState.value = LoadingState.LOADING
        _currentPage.value = page

        loadMoreJob = viewModelScope.launch {
            try {
                Log.d(TAG, "📥 加载第${page}页数据，频道ID: $channelId")

                val newVideos = MacCmsRepository.getVodListByChannel(
                    channelId = channelId,
                    page = page,
                    pageSize = pageSize
                )

                Log.d(TAG, "✅ 获取到 ${newVideos.size} 条新数据")

                if (newVideos.isEmpty()) {
                    _hasMoreData.value = false
                    _loadingState.value = LoadingState.SUCCESS
                    Log.d(TAG, "📊 已加载全部数据")
                    return@launch
                }

                // ✨ 去重并追加数据
                val existingIds = allVideos.map { it.vodId }.toSet()
                val uniqueNewVideos = newVideos.filter { it.vodId !in existingIds }

                // A page made only of ids already held is treated as the end of the feed.
                if (uniqueNewVideos.isEmpty()) {
                    Log.w(TAG, "⚠️ 新数据全部重复，停止加载")
                    _hasMoreData.value = false
                    _loadingState.value = LoadingState.SUCCESS
                    return@launch
                }

                allVideos.addAll(uniqueNewVideos)

                // ✨ 创建新的List触发LiveData观察
                _videoList.value = allVideos.toList()

                _loadingState.value = LoadingState.SUCCESS

                // ✨ 判断是否还有更多数据
                _hasMoreData.value = newVideos.size >= pageSize

                Log.d(TAG, "✅ 当前总数据: ${allVideos.size}, 是否有更多: ${_hasMoreData.value}")

            } catch (e: Exception) {
                // Rethrown so a cancellation from loadMacCmsVideos is not reported as an error and
                // does not roll back currentPage.
                if (e is CancellationException) throw e
                Log.e(TAG, "❌ 加载更多失败: ${e.message}", e)
                // The failed page is asked for again on the next scroll.
                _currentPage.value = page - 1
                _loadingState.value = LoadingState.ERROR
                _errorMessage.value = e.message ?: "加载失败"
            }
        }
    }

    /**
     * 重置分页状态
     */
    fun resetPagination() {
        // Does not cancel loadMoreJob or change loadingState or errorMessage.
        allVideos.clear()
        _currentPage.value = 1
        _hasMoreData.value = true
        _videoList.value = emptyList()
        Log.d(TAG, "🔄 分页状态已重置")
    }
}
