/*
 * Keeps the signed-in user's profile and session in the "user_data" SharedPreferences file, and
 * keeps liked videos, favorites, watch history and download records in database tables reached
 * through ORMLite DAOs from one DatabaseHelper. Each DAO-backed method first calls
 * ensureDatabaseOpen, which may swap in a fresh helper. It then runs its query inside a try block
 * that logs failures and returns an empty list, null, false or 0 instead of throwing. Favorites
 * and liked videos are upserted by contentId, watch history is replaced per contentId and trimmed
 * to the newest 100 rows, and download records are inserted as new rows and then patched by
 * contentId. Per-item like flags live apart in the "UserPrefs" file, so logout, which clears only
 * "user_data", leaves them in place.
 */
package com.example.awyy1.data.manager

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.util.Log

import com.example.awyy1.data.db.DatabaseHelper
import com.example.awyy1.data.model.DownloadRecordItem
import com.example.awyy1.data.model.FavoriteItem
import com.example.awyy1.data.model.LikedVideoItem
import com.example.awyy1.data.model.WatchHistoryItem
import com.example.awyy1.ui.comment.CommentManager
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder

import java.util.ArrayList
import java.util.Date

/**
 * The Context is kept for the life of the manager so the preference files can be opened and the
 * DatabaseHelper rebuilt later.
 */
class UserDataManager(private val context: Context) {

    /**
     * This is a var because ensureDatabaseOpen replaces it when touching its connection source
     * throws; the other methods read the field at call time, so they pick up the replacement.
     */
    private var databaseHelper: DatabaseHelper = DatabaseHelper(context)
    /**
     * Holds the profile, token, login flag and referral code; logout clears this whole file at
     * once.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * PREF_NAME and the non-private KEY_ constants are public, so other code can read the same
     * preference file directly by these names.
     */
    companion object {
        private const val TAG = "UserDataManager"
        const val PREF_NAME = "user_data"
        const val KEY_USER_ID = "user_id"
        const val KEY_USERNAME = "username"
        const val KEY_TOKEN = "token"
        const val KEY_AVATAR_URL = "avatar_url"
        const val KEY_GROUP_ID = "group_id"
        const val KEY_IS_LOGGED_IN = "is_logged_in"
        
        // Keys for additional user info
        private const val KEY_PHONE = "phone"
        private const val KEY_EMAIL = "email"
        private const val KEY_NICKNAME = "nickname"
    }

    /**
     * Probes the helper by reading connectionSource; if that read throws, the old helper is
     * dropped and a new one is built from the stored context. Nothing is rethrown, so callers
     * carry on with whichever helper is now in the field.
     */
    private fun ensureDatabaseOpen() {
        try {
            databaseHelper.connectionSource
        } catch (e: Exception) {
            Log.w(TAG, "Database was closed, reopening...")
            databaseHelper = DatabaseHelper(context)
        }
    }

    /**
     * Marks the user as logged in and stores the session in one editor batch, written
     * asynchronously by apply(). Passing null for avatarUrl or groupId removes that key, because
     * putString with null acts as a remove. Phone, email and nickname are written only when
     * non-null and otherwise keep any value saved earlier.
     */
    fun saveUserInfo(userId: Long, username: String, token: String, avatarUrl: String? = null, groupId: String? = null, phone: String? = null, email: String? = null, nickname: String? = null) {
        prefs.edit().apply {
            putLong(KEY_USER_ID, userId)
            putString(KEY_USERNAME, username)
            putString(KEY_TOKEN, token)
            putString(KEY_AVATAR_URL, avatarUrl)
            putString(KEY_GROUP_ID, groupId)
            putBoolean(KEY_IS_LOGGED_IN, true)
            
            // Save additional user info if provided
            phone?.let { putString(KEY_PHONE, it) }
            email?.let { putString(KEY_EMAIL, it) }
            nickname?.let { putString(KEY_NICKNAME, it) }
        }.apply()

        // The log shows the id, name, avatar and group id but leaves the token out.
        Log.d(TAG, """
            用户信息已保存:
            - 用户ID: $userId
            - 用户名: $username
            - 头像URL: ${avatarUrl ?: "无"}
            - 组ID: $groupId
        """.trimIndent())
    }

    // 更新用户信息（不改变登录状态）
    fun updateUserInfo(username: String? = null, avatarUrl: String? = null, phone: String? = null, email: String? = null, nickname: String? = null) {
        // Each non-null argument overwrites its key and each null argument leaves the stored value
        // alone, so this cannot clear a field; the user id, token and group id are never touched.
        prefs.edit().apply {
            username?.let { putString(KEY_USERNAME, it) }
            avatarUrl?.let { putString(KEY_AVATAR_URL, it) }
            phone?.let { putString(KEY_PHONE, it) }
            email?.let { putString(KEY_EMAIL, it) }
            nickname?.let { putString(KEY_NICKNAME, it) }
        }.apply()
        
        Log.d(TAG, "用户信息已更新")
    }

    // 获取用户手机号
    val phone: String?
        get() = prefs.getString(KEY_PHONE, null)

    // 获取用户邮箱
    val email: String?
        get() = prefs.getString(KEY_EMAIL, null)

    // 获取用户昵称
    val nickname: String?
        get() = prefs.getString(KEY_NICKNAME, null)

    // 获取完整用户信息
    fun getUserInfo(): Map<String, Any?> {
        // Builds a fresh snapshot from the individual accessors, so a map already returned does
        // not reflect later edits. userId is null when no positive id is stored, and groupId is an
        // empty string rather than null.
        return mapOf(
            "userId" to userId,
            "username" to username,
            "token" to token,
            "avatarUrl" to getAvatarUrl(),
            "groupId" to groupId,
            "phone" to phone,
            "email" to email,
            "nickname" to nickname,
            "isLoggedIn" to isLoggedIn()
        )
    }

    /**
     * Upsert keyed by contentId. When a row exists, only the playback fields are replaced through
     * copy, so title, thumbnail, tId, playUrls and addedDate keep their first values and the row
     * keeps its place in the addedDate ordering. Only the first matching row is updated, and any
     * database error is logged while the call returns normally.
     */
    fun addLikedVideo(contentId: String, tId: String, title: String, thumbnailUrl: String? = null, playUrls: String? = null, playPosition: Long = 0, playUrl: String? = null, sourceIndex: Int = 0, episodeIndex: Int = 0, contentType: Int = 1, decryptionType: String? = null) {
        try {
            ensureDatabaseOpen()
            val dao: Dao<LikedVideoItem, Int> = databaseHelper.getDao(LikedVideoItem::class.java)
            val existing = dao.queryBuilder().where().eq("contentId", contentId).queryForFirst()
            if (existing != null) {
                dao.update(existing.copy(playPosition = playPosition, playUrl = playUrl, sourceIndex = sourceIndex, episodeIndex = episodeIndex, contentType = contentType, decryptionType = decryptionType))
            } else {
                dao.create(LikedVideoItem(contentId = contentId, tId = tId, title = title, thumbnailUrl = thumbnailUrl, playUrls = playUrls, playPosition = playPosition, playUrl = playUrl, sourceIndex = sourceIndex, episodeIndex = episodeIndex, addedDate = Date(), contentType = contentType, decryptionType = decryptionType))
            }
        } catch (e: Exception) {
            Log.e(TAG, "addFavorite error", e)
        }
    }

    /**
     * Same upsert as addLikedVideo on the favorites table; for example, re-adding an existing
     * contentId with playPosition 5000 sets that row's position to 5000, while its title and
     * addedDate stay as first saved.
     */
    fun addFavorite(contentId: String, tId: String, title: String, thumbnailUrl: String? = null, playUrls: String? = null, playPosition: Long = 0, playUrl: String? = null, sourceIndex: Int = 0, episodeIndex: Int = 0, contentType: Int = 1, decryptionType: String? = null) {
        try {
            ensureDatabaseOpen()
            val dao: Dao<FavoriteItem, Int> = databaseHelper.getDao(FavoriteItem::class.java)
            val existing = dao.queryBuilder().where().eq("contentId", contentId).queryForFirst()
            if (existing != null) {
                dao.update(existing.copy(playPosition = playPosition, playUrl = playUrl, sourceIndex = sourceIndex, episodeIndex = episodeIndex, contentType = contentType, decryptionType = decryptionType))
            } else {
                dao.create(FavoriteItem(contentId = contentId, tId = tId, title = title, thumbnailUrl = thumbnailUrl, playUrls = playUrls, playPosition = playPosition, playUrl = playUrl, sourceIndex = sourceIndex, episodeIndex = episodeIndex, addedDate = Date(), contentType = contentType, decryptionType = decryptionType))
            }
        } catch (e: Exception) {
            Log.e(TAG, "addFavorite error", e)
        }
    }

    /**
     * Deletes every row whose contentId matches; a missing row makes this a no-op, and errors are
     * only logged.
     */
    fun removeLikedVideo(contentId: String) {
        try {
            ensureDatabaseOpen()
            val dao: Dao<LikedVideoItem, Int> = databaseHelper.getDao(LikedVideoItem::class.java)
            val deleteBuilder = dao.deleteBuilder()
            deleteBuilder.where().eq("contentId", contentId)
            deleteBuilder.delete()
        } catch (e: Exception) {
            Log.e(TAG, "removeFavorite error", e)
        }
    }

    /**
     * Mirror of removeLikedVideo on the favorites table, removing all rows for the contentId.
     */
    fun removeFavorite(contentId: String) {
        try {
            ensureDatabaseOpen()
            val dao: Dao<FavoriteItem, Int> = databaseHelper.getDao(FavoriteItem::class.java)
            val deleteBuilder = dao.deleteBuilder()
            deleteBuilder.where().eq("contentId", contentId)
            deleteBuilder.delete()
        } catch (e: Exception) {
            Log.e(TAG, "removeFavorite error", e)
        }
    }

    /**
     * Sorted by addedDate descending in the query, so the most recently first-added item comes
     * first; a failed query yields an empty list, which looks the same as having none.
     */
    fun getLikedVideos(): List<LikedVideoItem> {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<LikedVideoItem, Int> = databaseHelper.getDao(LikedVideoItem::class.java)
            dao.queryBuilder().orderBy("addedDate", false).query()
        } catch (e: Exception) {
            Log.e(TAG, "getFavorites error", e)
            emptyList()
        }
    }

    /**
     * Same ordering and empty-list fallback as getLikedVideos, on the favorites table.
     */
    fun getFavorites(): List<FavoriteItem> {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<FavoriteItem, Int> = databaseHelper.getDao(FavoriteItem::class.java)
            dao.queryBuilder().orderBy("addedDate", false).query()
        } catch (e: Exception) {
            Log.e(TAG, "getFavorites error", e)
            emptyList()
        }
    }
    
    /**
     * Filters in SQL on contentType equal to CommentManager.CommentContentType.VIDEO, then sorts
     * the result in memory by addedDate, newest first.
     */
    fun getVideoFavorites(): List<FavoriteItem> {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<FavoriteItem, Int> = databaseHelper.getDao(FavoriteItem::class.java)
            dao.queryBuilder()
                .where().eq("contentType", CommentManager.CommentContentType.VIDEO)
                .query()
                .sortedByDescending { it.addedDate }
        } catch (e: Exception) {
            Log.e(TAG, "getVideoFavorites error", e)
            emptyList()
        }
    }
    
    /**
     * Same as getVideoFavorites but matches the GALLERY content type.
     */
    fun getGalleryFavorites(): List<FavoriteItem> {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<FavoriteItem, Int> = databaseHelper.getDao(FavoriteItem::class.java)
            dao.queryBuilder()
                .where().eq("contentType", CommentManager.CommentContentType.GALLERY)
                .query()
                .sortedByDescending { it.addedDate }
        } catch (e: Exception) {
            Log.e(TAG, "getGalleryFavorites error", e)
            emptyList()
        }
    }

    /**
     * Returns the first row for the contentId, or null both when there is none and when the query
     * fails.
     */
    fun getFavorite(contentId: String): FavoriteItem? {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<FavoriteItem, Int> = databaseHelper.getDao(FavoriteItem::class.java)
            dao.queryBuilder().where().eq("contentId", contentId).queryForFirst()
        } catch (e: Exception) {
            Log.e(TAG, "getFavorite error", e)
            null
        }
    }

    /**
     * Counts rows instead of loading them; any count above zero gives true, and a failed query
     * reports false.
     */
    fun isVideoLiked(contentId: String): Boolean {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<LikedVideoItem, Int> = databaseHelper.getDao(LikedVideoItem::class.java)
            dao.queryBuilder().where().eq("contentId", contentId).countOf() > 0
        } catch (e: Exception) {
            Log.e(TAG, "isFavorite error", e)
            false
        }
    }

    fun isFavorite(contentId: String): Boolean {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<FavoriteItem, Int> = databaseHelper.getDao(FavoriteItem::class.java)
            dao.queryBuilder().where().eq("contentId", contentId).countOf() > 0
        } catch (e: Exception) {
            Log.e(TAG, "isFavorite error", e)
            false
        }
    }

    /**
     * Runs a delete builder with no where clause, so every row goes; true means the delete ran,
     * not that any row existed.
     */
    fun clearLikedVideos(): Boolean {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<LikedVideoItem, Int> = databaseHelper.getDao(LikedVideoItem::class.java)
            dao.deleteBuilder().delete()
            true
        } catch (e: Exception) {
            Log.e(TAG, "clearAllFavorites error", e)
            false
        }
    }

    fun clearAllFavorites(): Boolean {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<FavoriteItem, Int> = databaseHelper.getDao(FavoriteItem::class.java)
            dao.deleteBuilder().delete()
            true
        } catch (e: Exception) {
            Log.e(TAG, "clearAllFavorites error", e)
            false
        }
    }

    /**
     * countOf returns a Long, which is narrowed to Int here; 0 comes back on failure as well as
     * for an empty table.
     */
    fun getFavoriteCount(): Int {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<FavoriteItem, Int> = databaseHelper.getDao(FavoriteItem::class.java)
            dao.queryBuilder().countOf().toInt()
        } catch (e: Exception) {
            Log.e(TAG, "getFavoriteCount error", e)
            0
        }
    }

    /**
     * Deletes any earlier rows for the contentId before inserting, so each content keeps one
     * history row stamped with the current time, which moves it to the top of getWatchHistory. The
     * trim runs after the insert: with 100 rows for other contents already stored, this insert
     * makes 101 and the trim deletes the oldest by lastWatchedTime.
     */
    fun addWatchHistory(contentId: String, title: String, thumbnailUrl: String? = null, progress: Int = 0, playPosition: Long = 0, playUrl: String? = null, playUrls: String? = null, sourceIndex: Int = 0, episodeIndex: Int = 0, contentType: Int = 0, decryptionType: String? = null) {
        try {
            ensureDatabaseOpen()
            val dao: Dao<WatchHistoryItem, Int> = databaseHelper.getDao(WatchHistoryItem::class.java)
            val deleteBuilder = dao.deleteBuilder()
            deleteBuilder.where().eq("contentId", contentId)
            deleteBuilder.delete()
            dao.create(WatchHistoryItem(contentId = contentId, title = title, thumbnailUrl = thumbnailUrl, progress = progress, playPosition = playPosition, playUrl = playUrl, playUrls = playUrls, sourceIndex = sourceIndex, episodeIndex = episodeIndex, contentType = contentType, decryptionType = decryptionType, lastWatchedTime = Date()))
            cleanupOldRecords(dao, 100, "lastWatchedTime")
        } catch (e: Exception) {
            Log.e(TAG, "addWatchHistory error", e)
        }
    }

    /**
     * Newest lastWatchedTime first, the same ordering the trim in addWatchHistory uses; an empty
     * list on failure.
     */
    fun getWatchHistory(): List<WatchHistoryItem> {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<WatchHistoryItem, Int> = databaseHelper.getDao(WatchHistoryItem::class.java)
            dao.queryBuilder().orderBy("lastWatchedTime", false).query()
        } catch (e: Exception) {
            Log.e(TAG, "getWatchHistory error", e)
            emptyList()
        }
    }

    /**
     * Because addWatchHistory deletes before inserting, that path leaves at most one row per
     * contentId, so this returns that row or null.
     */
    fun getWatchHistoryItem(contentId: String): WatchHistoryItem? {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<WatchHistoryItem, Int> = databaseHelper.getDao(WatchHistoryItem::class.java)
            dao.queryBuilder().where().eq("contentId", contentId).queryForFirst()
        } catch (e: Exception) {
            Log.e(TAG, "getWatchHistoryItem error", e)
            null
        }
    }

    /**
     * Download-record queries name the column content_id rather than contentId, matching the raw
     * column names read in getDownloadingRecords. Only the first matching row changes, and an
     * unknown contentId is silently ignored.
     */
    fun updateDownloadedSize(contentId: String, downloadedSize: Long) {
        try {
            ensureDatabaseOpen()
            val dao: Dao<DownloadRecordItem, Int> = databaseHelper.getDao(DownloadRecordItem::class.java)
            val existing = dao.queryBuilder().where().eq("content_id", contentId).queryForFirst()
            if (existing != null) {
                dao.update(existing.copy(downloadedSize = downloadedSize))
            }
        } catch (e: Exception) {
            Log.e(TAG, "updateDownloadedSize error", e)
        }
    }

    fun clearWatchHistory(): Boolean {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<WatchHistoryItem, Int> = databaseHelper.getDao(WatchHistoryItem::class.java)
            dao.deleteBuilder().delete()
            true
        } catch (e: Exception) {
            Log.e(TAG, "clearWatchHistory error", e)
            false
        }
    }

    /**
     * Always inserts a new row without checking for an existing contentId, so two calls for one
     * contentId leave two rows. The update methods then touch only the first match, while
     * deleteDownloadRecord removes both.
     */
    fun addDownloadRecord(contentId: String, title: String, thumbnailUrl: String? = null, filePath: String, fileSize: Long, status: Int = 0, progress: Int = 0, downloadUrl: String? = null, isM3u8: Boolean = false, sourceName: String? = null, episodeName: String? = null) {
        try {
            ensureDatabaseOpen()
            val dao: Dao<DownloadRecordItem, Int> = databaseHelper.getDao(DownloadRecordItem::class.java)
            dao.create(DownloadRecordItem(contentId = contentId, title = title, thumbnailUrl = thumbnailUrl, filePath = filePath, fileSize = fileSize, status = status, progress = progress, downloadUrl = downloadUrl, isM3u8 = isM3u8, sourceName = sourceName, episodeName = episodeName, downloadedDate = Date()))
        } catch (e: Exception) {
            Log.e(TAG, "addDownloadRecord error", e)
        }
    }

    /**
     * Sorted in SQL by the downloaded_date column, newest first.
     */
    fun getDownloadRecords(): List<DownloadRecordItem> {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<DownloadRecordItem, Int> = databaseHelper.getDao(DownloadRecordItem::class.java)
            dao.queryBuilder().orderBy("downloaded_date", false).query()
        } catch (e: Exception) {
            Log.e(TAG, "getDownloadRecords error", e)
            emptyList()
        }
    }

    /**
     * Reads raw rows through the helper's readableDatabase instead of a DAO and selects those with
     * status 0 or 3, newest downloaded_date first. There is no try block here, so a database
     * error, or a missing column making getColumnIndexOrThrow throw IllegalArgumentException,
     * reaches the caller instead of giving an empty list.
     */
    fun getDownloadingRecords(): List<DownloadRecordItem> {
        val list = mutableListOf<DownloadRecordItem>()
        val dbHelper = databaseHelper
        val db = dbHelper.readableDatabase
        val cursor = db.query("download_records", null, "status IN (0, 3)", null, null, null, "downloaded_date DESC")
        // use closes the cursor even if building a record throws partway through.
        cursor.use {
            while (it.moveToNext()) {
                val id = it.getInt(it.getColumnIndexOrThrow("id"))
                val contentId = it.getString(it.getColumnIndexOrThrow("content_id"))
                val title = it.getString(it.getColumnIndexOrThrow("title"))
                val sourceName = it.getString(it.getColumnIndexOrThrow("source_name"))
                val episodeName = it.getString(it.getColumnIndexOrThrow("episode_name"))
                val filePath = it.getString(it.getColumnIndexOrThrow("file_path"))
                val fileSize = it.getLong(it.getColumnIndexOrThrow("file_size"))
                // The stored long is wrapped in Date, which reads it as milliseconds since the
                // epoch.
                val downloadedDate = Date(it.getLong(it.getColumnIndexOrThrow("downloaded_date")))
                val status = it.getInt(it.getColumnIndexOrThrow("status"))
                val progress = it.getInt(it.getColumnIndexOrThrow("progress"))
                val downloadUrl = it.getString(it.getColumnIndexOrThrow("download_url"))
                val thumbnailUrl = it.getString(it.getColumnIndexOrThrow("thumbnail_url"))
                val downloadSpeed = it.getLong(it.getColumnIndexOrThrow("download_speed"))
                // is_m3u8 is an integer column: exactly 1 gives true, and every other value gives
                // false.
                val isM3u8 = it.getInt(it.getColumnIndexOrThrow("is_m3u8")) == 1
                // Arguments are positional, so their order has to follow DownloadRecordItem's
                // constructor: id, contentId, title, thumbnailUrl, filePath, fileSize, status,
                // progress, downloadUrl, isM3u8, sourceName, episodeName, downloadedDate,
                // downloadSpeed.
                list.add(DownloadRecordItem(id, contentId, title, thumbnailUrl, filePath, fileSize, status, progress, downloadUrl, isM3u8, sourceName, episodeName, downloadedDate, downloadSpeed))
            }
        }
        return list
    }

    /**
     * Filters on status 1 in SQL and sorts by downloadedDate in memory, newest first.
     */
    fun getCompletedRecords(): List<DownloadRecordItem> {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<DownloadRecordItem, Int> = databaseHelper.getDao(DownloadRecordItem::class.java)
            dao.queryBuilder().where().eq("status", 1).query().sortedByDescending { it.downloadedDate }
        } catch (e: Exception) {
            Log.e(TAG, "Error getting completed records", e)
            emptyList()
        }
    }

    /**
     * progress defaults to 0, so a call such as updateDownloadStatus(id, status) also resets the
     * stored progress to 0; pass the current progress to keep it.
     */
    fun updateDownloadStatus(contentId: String, status: Int, progress: Int = 0) {
        try {
            ensureDatabaseOpen()
            val dao: Dao<DownloadRecordItem, Int> = databaseHelper.getDao(DownloadRecordItem::class.java)
            val existing = dao.queryBuilder().where().eq("content_id", contentId).queryForFirst()
            if (existing != null) {
                dao.update(existing.copy(status = status, progress = progress))
            }
        } catch (e: Exception) {
            Log.e(TAG, "updateDownloadStatus error", e)
        }
    }

    /**
     * Unlike updateDownloadStatus, progress has no default here, and the speed is written in the
     * same single update of the first matching row.
     */
    fun updateDownloadStatusWithSpeed(contentId: String, status: Int, progress: Int, speed: Long) {
        try {
            ensureDatabaseOpen()
            val dao: Dao<DownloadRecordItem, Int> = databaseHelper.getDao(DownloadRecordItem::class.java)
            val existing = dao.queryBuilder().where().eq("content_id", contentId).queryForFirst()
            if (existing != null) {
                dao.update(existing.copy(status = status, progress = progress, downloadSpeed = speed))
            }
        } catch (e: Exception) {
            Log.e(TAG, "updateDownloadStatusWithSpeed error", e)
        }
    }

    /**
     * Replaces only fileSize, leaving downloadedSize, status and progress as they were.
     */
    fun updateDownloadFileSize(contentId: String, fileSize: Long) {
        try {
            ensureDatabaseOpen()
            val dao: Dao<DownloadRecordItem, Int> = databaseHelper.getDao(DownloadRecordItem::class.java)
            val existing = dao.queryBuilder().where().eq("content_id", contentId).queryForFirst()
            if (existing != null) {
                dao.update(existing.copy(fileSize = fileSize))
            }
        } catch (e: Exception) {
            Log.e(TAG, "updateDownloadFileSize error", e)
        }
    }

    /**
     * Removes every record with this content_id, including duplicates left by repeated
     * addDownloadRecord calls.
     */
    fun deleteDownloadRecord(contentId: String) {
        try {
            ensureDatabaseOpen()
            val dao: Dao<DownloadRecordItem, Int> = databaseHelper.getDao(DownloadRecordItem::class.java)
            val deleteBuilder = dao.deleteBuilder()
            deleteBuilder.where().eq("content_id", contentId)
            deleteBuilder.delete()
        } catch (e: Exception) {
            Log.e(TAG, "deleteDownloadRecord error", e)
        }
    }

    fun clearAllDownloadRecords(): Boolean {
        return try {
            ensureDatabaseOpen()
            val dao: Dao<DownloadRecordItem, Int> = databaseHelper.getDao(DownloadRecordItem::class.java)
            dao.deleteBuilder().delete()
            true
        } catch (e: Exception) {
            Log.e(TAG, "clearAllDownloadRecords error", e)
            false
        }
    }

    /**
     * Like flags use a separate "UserPrefs" file with one boolean per key, "liked_" plus the
     * contentId, looked up on each call; an absent key reads as false. These flags are independent
     * of the liked-videos table that isVideoLiked checks.
     */
    fun isLiked(contentId: String): Boolean {
        val prefs = context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
        return prefs.getBoolean("liked_$contentId", false)
    }

    /**
     * Writes false instead of removing the key, so unliking leaves an entry behind that still
     * reads as false.
     */
    fun setLiked(contentId: String, liked: Boolean) {
        val prefs = context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("liked_$contentId", liked).apply()
    }

    /**
     * The id is stored as a Long with -1 as the missing default, and takeIf keeps only values
     * above zero, so an unsaved id and a stored 0 both come back as null.
     */
    val userId: Long?
        get() = prefs.getLong(KEY_USER_ID, -1).takeIf { it > 0 }

    val username: String?
        get() = prefs.getString(KEY_USERNAME, null)

    val token: String?
        get() = prefs.getString(KEY_TOKEN, null)

    // Method forms of the accessors above, as the callers read them
    @JvmName("userIdOrNull") fun getUserId(): Long? = userId
    /**
     * Without JvmName, these functions would compile to getUserId(), getUsername() and getToken(),
     * the same JVM signatures as the property getters, and the class would not compile; the rename
     * keeps both forms for Kotlin callers.
     */
    @JvmName("usernameOrNull") fun getUsername(): String? = username
    @JvmName("tokenOrNull") fun getToken(): String? = token
    /**
     * The getter is renamed for the same reason, since getDownloadRecords() already exists as a
     * function; every read runs a fresh query.
     */
    @get:JvmName("downloadRecordsList") val downloadRecords: List<DownloadRecordItem> get() = getDownloadRecords()

    /**
     * Never null: a missing key reads as an empty string.
     */
    val groupId: String
        get() = prefs.getString(KEY_GROUP_ID, "") ?: ""

    /**
     * Splits the stored group ids on commas, trims each part, and returns true when any part
     * equals "1". For example, "3, 1" splits into "3" and " 1", and the trimmed second part
     * matches. An empty or missing value yields one empty part, so the result is false.
     */
    fun isAdmin(): Boolean {
        return (prefs.getString(KEY_GROUP_ID, "") ?: "").also {
            Log.d("isAdmin()是否为管理员", it)
        }.split(",").any { it.trim() == "1" }
    }

    /**
     * Both the flag and a non-empty token are needed, so a stored flag with an empty token still
     * reads as logged out.
     */
    fun isLoggedIn(): Boolean {
        return prefs.getBoolean(KEY_IS_LOGGED_IN, false) && !token.isNullOrEmpty()
    }

    /**
     * clear() empties the whole user_data file, including the referral code and extra profile
     * fields, in one asynchronous apply; database rows and the UserPrefs like flags are left
     * untouched.
     */
    fun logout() {
        prefs.edit().clear().apply()
    }

    /**
     * A null avatarUrl removes the key, after which getAvatarUrl returns null.
     */
    fun updateAvatarUrl(avatarUrl: String?) {
        prefs.edit().putString(KEY_AVATAR_URL, avatarUrl).apply()
        Log.d(TAG, "头像URL已更新: $avatarUrl")
    }

    fun getAvatarUrl(): String? {
        return prefs.getString(KEY_AVATAR_URL, null)
    }

    /**
     * Stored in the same file as the session, so logout also erases it.
     */
    fun saveReferralCode(code: String) {
        prefs.edit().putString("referral_code", code).apply()
    }

    fun getReferralCode(): String? {
        return prefs.getString("referral_code", null)
    }

    // Keeps only the newest maxCount records, ordered by orderField
    private fun <T> cleanupOldRecords(dao: Dao<T, Int>, maxCount: Int, orderField: String) {
        // Loads every row ordered newest first, then deletes rows from index maxCount onward, one
        // delete per row; for 103 rows and maxCount 100, that is indices 100 to 102. A failure is
        // only logged, so the record the caller just inserted stays.
        try {
            val allItems = dao.queryBuilder().orderBy(orderField, false).query()
            if (allItems.size > maxCount) {
                val toDelete = allItems.subList(maxCount, allItems.size)
                toDelete.forEach { dao.delete(it) }
            }
        } catch (e: Exception) {
            Log.e(TAG, "cleanupOldRecords error", e)
        }
    }

    /**
     * Closes the current helper; an exception while closing is logged, not thrown.
     */
    fun close() {
        try {
            databaseHelper.close()
        } catch (e: Exception) {
            Log.e(TAG, "Error while closing database", e)
        }
    }
}
