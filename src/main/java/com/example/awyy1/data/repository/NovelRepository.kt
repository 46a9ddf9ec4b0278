/*
 * Fetches the novel list through the API service, keeps a bookshelf and a chapter cache in ORMLite
 * tables, and downloads chapter text with its own OkHttp client. getChapterContent reads the cache
 * first and stores each downloaded chapter, so batchDownloadChapters skips cached chapters only
 * because it goes through that method. Database and network work runs on Dispatchers.IO.
 */
package com.example.awyy1.data.repository

import com.example.awyy1.data.db.DatabaseHelper
import com.example.awyy1.data.model.NovelBookshelfItem
import com.example.awyy1.data.model.NovelChapterCache
import com.example.awyy1.data.model.NovelItem
import com.example.awyy1.data.remote.ApiService
import com.example.awyy1.data.remote.model.ArtResponse
import com.j256.ormlite.dao.Dao
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Response

/**
 * 小说数据仓库：小说列表（接口）、书架和章节缓存（ORMLite）、章节正文（章节文本地址）
 */
class NovelRepository(
    private val apiService: ApiService,
    private val dbHelper: DatabaseHelper
) {

    /**
     * Looked up on first access, so building the repository does not touch the database helper.
     */
    private val bookshelfDao: Dao<NovelBookshelfItem, Int> by lazy { dbHelper.getDao(NovelBookshelfItem::class.java) }
    private val chapterDao: Dao<NovelChapterCache, Int> by lazy { dbHelper.getDao(NovelChapterCache::class.java) }

    /**
     * Used only for chapter text; a call that exceeds these limits throws an IOException out of
     * getChapterContent.
     */
    private val chapterClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    suspend fun getNovelList(page: Int, keyword: String?, groupId: Int?): Response<ArtResponse> =
        apiService.getNovelList(page = page, keyword = keyword, groupId = groupId)

    /**
     * 书架，最近加入的在前
     */
    suspend fun getBookshelfList(): List<NovelBookshelfItem> = withContext(Dispatchers.IO) {
        // false makes the addTime order descending.
        bookshelfDao.queryBuilder().orderBy("addTime", false).query()
    }

    suspend fun getBookshelfItem(artId: Int): NovelBookshelfItem? = withContext(Dispatchers.IO) {
        bookshelfDao.queryBuilder().where().eq("artId", artId).queryForFirst()
    }

    /**
     * 加入书架；已在书架中时不重复加入
     */
    suspend fun addToBookshelf(novel: NovelItem) = withContext(Dispatchers.IO) {
        if (bookshelfDao.queryBuilder().where().eq("artId", novel.artId).countOf() == 0L) {
            // A null author or null remarks are stored as empty strings.
            bookshelfDao.create(
                NovelBookshelfItem(
                    artId = novel.artId,
                    artName = novel.artName,
                    artEn = novel.artEn,
                    artAuthor = novel.artAuthor ?: "",
                    artPic = novel.artPic,
                    artRemarks = novel.artRemarks ?: "",
                    artUp = novel.artUp,
                    groupId = novel.groupId,
                    artPoints = novel.artPoints
                )
            )
        }
    }

    suspend fun removeFromBookshelf(artId: Int) = withContext(Dispatchers.IO) {
        // Deletes every row with this artId; when nothing matches, nothing is deleted and no error
        // is raised.
        bookshelfDao.deleteBuilder().apply { where().eq("artId", artId) }.delete()
    }

    suspend fun updateReadProgress(artId: Int, chapterNum: Int) = withContext(Dispatchers.IO) {
        bookshelfDao.updateBuilder().apply {
            // Only currentChapter changes; when no row has this artId, zero rows are updated and
            // the book stays off the shelf.
            updateColumnValue("currentChapter", chapterNum)
            where().eq("artId", artId)
        }.update()
    }

    suspend fun updateBookshelfArtPoints(artId: Int, artPoints: Int) = withContext(Dispatchers.IO) {
        bookshelfDao.updateBuilder().apply {
            updateColumnValue("artPoints", artPoints)
            where().eq("artId", artId)
        }.update()
    }

    suspend fun isChapterCached(artId: Int, chapterNum: Int): Boolean = withContext(Dispatchers.IO) {
        findCachedChapter(artId, chapterNum) != null
    }

    /**
     * 章节正文：先查缓存，没有时下载章节文本并缓存
     */
    suspend fun getChapterContent(novel: NovelItem, chapterNum: Int): String = withContext(Dispatchers.IO) {
        // A cache hit returns at once, with no network call.
        findCachedChapter(novel.artId, chapterNum)?.let { return@withContext it.chapterContent }

        val request = Request.Builder().url(novel.getChapterUrl(chapterNum)).build()
        val content = chapterClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            // A missing body yields an empty string, which is then cached like any other text.
            response.body?.string().orEmpty()
        }
        chapterDao.create(
            NovelChapterCache(artId = novel.artId, artEn = novel.artEn, chapterNum = chapterNum, chapterContent = content)
        )
        content
    }

    /**
     * 依次下载 [startChapter]..[endChapter]（已缓存的跳过），每章后回调 onProgress(已完成, 总数)；
     * 某章失败时抛出异常并停止
     */
    suspend fun batchDownloadChapters(
        novel: NovelItem,
        startChapter: Int,
        endChapter: Int,
        onProgress: (Int, Int) -> Unit
    ) {
        // For chapters 3..7, total is 5 and progress runs from 1/5 to 5/5; if endChapter is below
        // startChapter, the loop does not run and no callback fires.
        val total = endChapter - startChapter + 1
        for (chapterNum in startChapter..endChapter) {
            // An exception here ends the loop, and the chapters already fetched stay cached.
            getChapterContent(novel, chapterNum)
            onProgress(chapterNum - startChapter + 1, total)
        }
    }

    private fun findCachedChapter(artId: Int, chapterNum: Int): NovelChapterCache? =
        chapterDao.queryBuilder().where().eq("artId", artId).and().eq("chapterNum", chapterNum).queryForFirst()
}
