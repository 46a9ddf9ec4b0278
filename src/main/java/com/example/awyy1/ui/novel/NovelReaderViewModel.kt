/*
 * Loads novel chapter text through NovelRepository and exposes it as LiveData, along with the
 * loading state, any error, the chapter number and previous/next flags. loadChapter is the entry
 * point and stores the novel in currentNovel. previousChapter and nextChapter return without doing
 * anything until that has happened once. Each load runs in viewModelScope. The batch download,
 * cache check and progress update pass through to the repository, converting the bookshelf entry
 * to a NovelItem where needed.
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

class NovelReaderViewModel(application: Application) : AndroidViewModel(application) {
    
    private val apiService = ApiClient.userContentService
    /**
     * The cast requires the application to be the App subclass; any other Application makes
     * construction throw ClassCastException.
     */
    private val repository = NovelRepository(apiService, (application as App).dbHelper)
    
    // 当前章节内容
    private val _chapterContent = MutableLiveData<String>()
    val chapterContent: LiveData<String> = _chapterContent
    

    
    /**
     * Set only after a chapter's content arrives, so a failed load leaves the last successful
     * chapter number here.
     */
    private val _currentChapter = MutableLiveData<Int>()
    val currentChapter: LiveData<Int> = _currentChapter



    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading
    
    private val _error = MutableLiveData<String>()
    val error: LiveData<String> = _error
    
    // 当前小说信息
    private var currentNovel: NovelBookshelfItem? = null
    
    // 是否可以回到上一章
    private val _canGoPrevious = MutableLiveData<Boolean>()
    val canGoPrevious: LiveData<Boolean> = _canGoPrevious
    
    // 是否可以到下一章
    private val _canGoNext = MutableLiveData<Boolean>()
    val canGoNext: LiveData<Boolean> = _canGoNext
    
    fun loadChapter(novel: NovelBookshelfItem, chapterNum: Int) {
        viewModelScope.launch {
            try {
                _loading.value = true
                // Clearing the error first stops an earlier failure message from showing alongside
                // a new successful load.
                _error.value = null
                currentNovel = novel

                // The bookshelf entry is mapped to a NovelItem because the repository takes that
                // type; typeId is fixed at 20, with blurb, note, class and time left null.
                val novelItem = NovelItem(
                    artId = novel.artId,
                    typeId = 20,
                    artName = novel.artName,
                    artEn = novel.artEn,
                    artPic = novel.artPic,
                    artBlurb = null,
                    artAuthor = novel.artAuthor,
                    artRemarks = novel.artRemarks,
                    artUp = novel.artUp,
                    groupId = novel.groupId,
                    artPoints = novel.artPoints,
                    artNote = null,
                    artClass = null,
                    artTime = null
                )
                println("chapterNum------->$chapterNum")
                // If this throws, currentNovel already points to the new novel, but the chapter
                // number and navigation flags keep their previous values.
                val content = repository.getChapterContent(novelItem, chapterNum)
                _chapterContent.value = content
                _currentChapter.value = chapterNum
                
                // 更新导航状态
                _canGoPrevious.value = chapterNum > 1
                
                // Chapters are treated as numbered from 1 up to artPoints: with artPoints 50,
                // chapter 1 gives previous false and next true, while chapter 50 gives previous
                // true and next false.
                _canGoNext.value = chapterNum < novel.artPoints

                
            } catch (e: Exception) {
                _error.value = "加载章节失败: ${e.message}"
            } finally {
                // Runs after both success and failure, so the loading indicator is always turned
                // off.
                _loading.value = false
            }
        }
    }
    
    fun previousChapter() {
        val novel = currentNovel ?: return
        // Falls back to the bookshelf's stored chapter when no load has succeeded yet.
        val currentChapterNum = _currentChapter.value ?: novel.currentChapter
        if (currentChapterNum > 1) {
            // For example, at chapter 2 this loads chapter 1; at chapter 1 nothing is loaded.
            loadChapter(novel, currentChapterNum - 1)
        }
    }
    
    fun nextChapter() {
        val novel = currentNovel ?: return
        val currentChapterNum = _currentChapter.value ?: novel.currentChapter
        // With artPoints 50, chapter 49 loads 50, and chapter 50 loads nothing.
        if (currentChapterNum < novel.artPoints) {
            loadChapter(novel, currentChapterNum + 1)
        }
    }
    
    fun updateReadProgress(artId: Int, chapterNum: Int) {
        viewModelScope.launch {
            // Runs on its own coroutine and changes none of this class's LiveData.
            repository.updateReadProgress(artId, chapterNum)
        }
    }
    
    /**
     * 批量下载章节
     */
    suspend fun batchDownloadChapters(
        novel: NovelBookshelfItem,
        startChapter: Int,
        endChapter: Int,
        onProgress: (Int, Int) -> Unit
    ) {
        // Same mapping as in loadChapter, so reading and downloading pass the repository identical
        // NovelItem fields.
        val novelItem = NovelItem(
            artId = novel.artId,
            typeId = 20,
            artName = novel.artName,
            artEn = novel.artEn,
            artPic = novel.artPic,
            artBlurb = null,
            artAuthor = novel.artAuthor,
            artRemarks = novel.artRemarks,
            artUp = novel.artUp,
            groupId = novel.groupId,
            artPoints = novel.artPoints,
            artNote = null,
            artClass = null,
            artTime = null
        )
        
        // Any exception from the repository reaches the caller; downloadChapters is the caller
        // that catches it.
        repository.batchDownloadChapters(novelItem, startChapter, endChapter, onProgress)
    }
    
    /**
     * 检查章节是否已缓存
     */
    suspend fun isChapterCached(artId: Int, chapterNum: Int): Boolean {
        return repository.isChapterCached(artId, chapterNum)
    }
    
    /**
     * 下载指定范围的章节（供UI调用）
     */
    fun downloadChapters(
        novel: NovelBookshelfItem,
        startChapter: Int,
        endChapter: Int,
        onProgress: (Int, Int) -> Unit,
        onComplete: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                batchDownloadChapters(novel, startChapter, endChapter, onProgress)
                // Called only after the whole range has been downloaded without throwing.
                onComplete()
            } catch (e: Exception) {
                // Uses a generic message when the exception carries none.
                onError(e.message ?: "下载失败")
            }
        }
    }

}
