/*
 * Records which images and video episodes have been downloaded, as boolean flags in the
 * "download_state" preferences file. Each key is a type prefix plus the hashCode of the URL, or of
 * contentId and episodeName joined by an underscore. The original strings are therefore never
 * stored, and inputs with equal hashes share one flag.
 */
package com.example.awyy1.data.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * 下载状态本地存储
 */
class DownloadStateManager(context: Context) {

    companion object {
        private const val PREFIX_IMAGE = "img_"
        private const val PREFIX_VIDEO = "vid_"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences("download_state", Context.MODE_PRIVATE)

    fun markImageDownloaded(imageUrl: String) {
        // String hashCode can be negative, which gives keys such as "img_-42".
        val key = PREFIX_IMAGE + imageUrl.hashCode()
        prefs.edit().putBoolean(key, true).apply()
    }

    fun isImageDownloaded(imageUrl: String): Boolean {
        val key = PREFIX_IMAGE + imageUrl.hashCode()
        return prefs.getBoolean(key, false)
    }

    fun markImagesDownloaded(imageUrls: List<String>) {
        // Writes all flags through one editor and commits them with a single apply.
        val editor = prefs.edit()
        imageUrls.forEach { url ->
            val key = PREFIX_IMAGE + url.hashCode()
            editor.putBoolean(key, true)
        }
        editor.apply()
    }

    fun getDownloadedImages(allUrls: List<String>): List<String> {
        // Keeps the input order and any duplicates, and looks up each URL separately.
        return allUrls.filter { isImageDownloaded(it) }
    }

    /**
     * 标记视频已下载
     */
    fun markVideoDownloaded(contentId: String, episodeName: String) {
        // For example, contentId "12" and episode "E1" hash the string "12_E1".
        val key = PREFIX_VIDEO + (contentId + "_" + episodeName).hashCode()
        prefs.edit().putBoolean(key, true).apply()
    }

    /**
     * 判断视频是否已下载
     */
    fun isVideoDownloaded(contentId: String, episodeName: String): Boolean {
        val key = PREFIX_VIDEO + (contentId + "_" + episodeName).hashCode()
        return prefs.getBoolean(key, false)
    }

    /**
     * 清空所有记录
     */
    fun clearAll() {
        // Removes both image and video flags, since both live in this one file.
        prefs.edit().clear().apply()
    }

    /**
     * 移除某个 URL 的下载标记
     */
    fun removeDownloadMark(url: String, isImage: Boolean = true) {
        // Hashes url alone under either prefix, so it matches keys made by markImageDownloaded. A
        // video key only matches when url equals the joined contentId_episodeName string.
        val key = if (isImage) "$PREFIX_IMAGE${url.hashCode()}" else "$PREFIX_VIDEO${url.hashCode()}"
        prefs.edit().remove(key).apply()
    }
}
