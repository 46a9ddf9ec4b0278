/*
 * Keeps the bookshelf state of one novel for its detail screen. Every bookshelf read goes through
 * showBookshelfItem, which sets the record and the in-shelf flag together so they never disagree.
 * checkInBookshelf runs in viewModelScope and turns any exception into the error message.
 * addToBookshelf and updateBookshelfArtPoints are suspend functions that let exceptions reach the
 * caller. Because values are set with LiveData.value, these suspend functions must be called from
 * the main thread.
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
import com.example.awyy1.data.repository.NovelRepository
import kotlinx.coroutines.launch

/**
 * 小说详情：书架状态（是否在书架、书架记录）、加入书架、更新书架中的章节数
 */
class NovelDetailViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = NovelRepository(ApiClient.userContentService, (application as App).dbHelper)

    private val _inBookshelf = MutableLiveData<Boolean>()
    val inBookshelf: LiveData<Boolean> = _inBookshelf

    private val _bookshelfItem = MutableLiveData<NovelBookshelfItem?>()
    val bookshelfItem: LiveData<NovelBookshelfItem?> = _bookshelfItem

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    fun checkInBookshelf(artId: Int) {
        viewModelScope.launch {
            try {
                // viewModelScope runs on the main dispatcher, so setting values through
                // showBookshelfItem here is allowed.
                showBookshelfItem(repository.getBookshelfItem(artId))
            } catch (e: Exception) {
                _error.value = "查询书架失败: ${e.message}"
            }
        }
    }

    /**
     * 加入书架后刷新书架状态；失败时抛出，由调用方提示
     */
    suspend fun addToBookshelf(novel: NovelItem) {
        repository.addToBookshelf(novel)
        // Reads the record back after inserting, so the LiveData shows the stored row and not the
        // NovelItem passed in.
        showBookshelfItem(repository.getBookshelfItem(novel.artId))
    }

    suspend fun updateBookshelfArtPoints(artId: Int, artPoints: Int) {
        // Only the stored row changes; bookshelfItem keeps its old value until checkInBookshelf or
        // addToBookshelf runs again.
        repository.updateBookshelfArtPoints(artId, artPoints)
    }

    private fun showBookshelfItem(item: NovelBookshelfItem?) {
        _bookshelfItem.value = item
        // A null record means not on the shelf.
        _inBookshelf.value = item != null
    }
}
