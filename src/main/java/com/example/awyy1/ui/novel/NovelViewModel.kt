/*
 * Holds the state for a novel screen: a bookshelf list and a paged, searchable novel list, both
 * fetched through NovelRepository and exposed as LiveData with shared loading and error values.
 * loadNovelList drives paging: page 1 resets paging and bumps a generation counter so results from
 * superseded reloads are dropped, while later pages are appended. search and setGroupId set
 * filters that the next load reads, and loadMore asks for the page after currentPage.
 * removeFromBookshelf deletes an entry, then reloads the bookshelf.
 */
package com.example.awyy1.ui.novel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.example.awyy1.App
import com.example.awyy1.data.model.NovelBookshelfItem
import com.example.awyy1.data.model.NovelItem
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.ApiService
import com.example.awyy1.data.repository.NovelRepository

import kotlinx.coroutines.launch

class NovelViewModel(application: Application) : AndroidViewModel(application) {

    private val apiService: ApiService = ApiClient.getUserContentService()
    /**
     * The cast requires the Application to be App; any other Application subclass throws
     * ClassCastException when this view model is constructed.
     */
    private val repository: NovelRepository = NovelRepository(apiService, (application as App).dbHelper)

    private val _bookshelfList = MutableLiveData<List<NovelBookshelfItem>>()
    val bookshelfList: LiveData<List<NovelBookshelfItem>> = _bookshelfList

    private val _novelList = MutableLiveData<List<NovelItem>>(emptyList())
    val novelList: LiveData<List<NovelItem>> = _novelList

    /**
     * Shared by loadBookshelf and page-1 novel loads; loads of later pages never change it.
     */
    private val _loading = MutableLiveData<Boolean>(false)
    val loading: LiveData<Boolean> = _loading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    private var currentPage = 1
    private var hasMore = true
    private var isLoadingMore = false
    /**
     * Bumped by every page-1 load. Each coroutine captures the value at launch and drops its
     * response if a newer page-1 load started meanwhile. For example, searching "a" (generation 1)
     * and then "b" (generation 2) means a late reply for "a" sees 1 != 2 and is discarded.
     */
    private var loadGeneration = 0

    private var currentKeyword: String? = null
    /**
     * Only stored here; it takes effect on the next loadNovelList call.
     */
    private var currentGroupId: Int? = null

    fun setGroupId(groupId: Int?) {
        this.currentGroupId = groupId
    }

    fun loadBookshelf() {
        viewModelScope.launch {
            _loading.value = true
            try {
                val items = repository.getBookshelfList()
                _bookshelfList.value = items
            } catch (e: Exception) {
                _error.value = "加载书架失败: ${e.message}"
            } finally {
                _loading.value = false
            }
        }
    }

    fun loadNovelList(page: Int = 1) {
        // Blocks overlapping or useless appends. With page 3 in flight, a second loadMore returns
        // at once. A page-1 load always proceeds.
        if (page > 1 && (isLoadingMore || !hasMore)) return
        if (page > 1) {
            isLoadingMore = true
        } else {
            loadGeneration++
        }
        val generation = loadGeneration

        viewModelScope.launch {
            try {
                if (page == 1) {
                    _loading.value = true
                    currentPage = 1
                    hasMore = true
                }

                val response = repository.getNovelList(page, currentKeyword, currentGroupId)
                // An early return still runs finally, so the loading and isLoadingMore flags are
                // reset. Any in-flight append is also discarded by a page-1 reload.
                if (generation != loadGeneration) return@launch
                if (response.isSuccessful) {
                    val data = response.body()
                    // A null body or a null list becomes an empty list, which is then handled as
                    // the end of paging.
                    val items = data?.list?.map {
                        NovelItem(
                            artId = it.artId,
                            typeId = it.typeId,
                            artName = it.artName,
                            artEn = it.artEn,
                            artPic = it.artPic,
                            artBlurb = it.artBlurb,
                            artAuthor = it.artAuthor,
                            artRemarks = it.artRemarks,
                            artUp = it.artUp,
                            groupId = it.groupId,
                            artPoints = it.artPoints,
                            artNote = null,
                            artClass = it.artClass,
                            artTime = it.artTime
                        )
                    } ?: emptyList()

                    // An empty page ends paging without touching currentPage, so loadMore keeps
                    // asking for the same next page until a page-1 reload sets hasMore back to
                    // true. An empty page 1 empties the list.
                    if (items.isEmpty()) {
                        hasMore = false
                        if (page == 1) _novelList.value = emptyList()
                    } else {
                        // currentPage advances only on a non-empty result. After page 3 arrives,
                        // loadMore requests page 4.
                        currentPage = page
                        val current = _novelList.value ?: emptyList()
                        _novelList.value = if (page == 1) items else current + items
                    }
                } else {
                    // A non-2xx response reports only the status code and leaves the current list
                    // unchanged.
                    _error.value = "加载失败: ${response.code()}"
                }
            } catch (e: Exception) {
                _error.value = "加载失败: ${e.message}"
            } finally {
                // Only page-1 loads turned loading on, so only they turn it off.
                if (page == 1) _loading.value = false
                isLoadingMore = false
            }
        }
    }

    fun search(keyword: String) {
        // The keyword is kept so later loadMore calls page through the same search.
        currentKeyword = keyword
        loadNovelList(1)
    }

    fun loadMore() {
        loadNovelList(currentPage + 1)
    }

    fun removeFromBookshelf(artId: Int) {
        viewModelScope.launch {
            try {
                repository.removeFromBookshelf(artId)
                // loadBookshelf launches its own coroutine. This call returns before the refresh
                // completes, and refresh errors surface with loadBookshelf's own message.
                loadBookshelf()  // 刷新书架
            } catch (e: Exception) {
                _error.value = "移除失败: ${e.message}"
            }
        }
    }
}
