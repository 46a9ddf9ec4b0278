/*
 * Turns a playlist URL into something the player can open. process runs on the IO dispatcher and
 * checks the host and suffix first; a URL that fails returns as Direct. Otherwise the string
 * returned by the ad filter is written to a timestamped file in a cache subfolder and returned as
 * Filtered with that local path. Any exception becomes Error, which carries the original URL. The
 * two cleanup methods work on the same lazily created folder and can be called independently of
 * process.
 */
package com.example.awyy1.ui.player

import android.content.Context
import android.util.Log
import com.example.awyy1.util.M3u8AdFilter
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * M3U8 处理器
 * 广告过滤后保存为本地临时文件
 */
class M3u8Processor(private val context: Context) {

    companion object {
        private const val TAG = "M3u8Processor"
    }

    /**
     * 广告过滤器
     */
    private val adFilter: M3u8AdFilter by lazy { M3u8AdFilter(context) }

    /**
     * 临时文件目录
     */
    private val tempDir: File by lazy {
        // The folder is created on first access. cleanupTempFiles deletes it and then recreates
        // it, so the cached tempDir value still points at an existing directory for later saves.
        val dir = File(context.cacheDir, "m3u8_filtered")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        dir
    }

    /**
     * 处理 M3U8 URL
     * @param url 原始 M3U8 URL
     * @param needsCustomHeaders 是否需要自定义请求头
     * @return ProcessResult 处理结果
     */
    suspend fun process(url: String, needsCustomHeaders: Boolean = false): ProcessResult {
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "开始处理 M3U8: $url")

                // 检查是否需要处理（跳过排除的域名）
                if (!isM3u8Url(url)) {
                    Log.d(TAG, "不需要处理的 M3U8 文件，直接返回")
                    return@withContext ProcessResult.Direct(url)
                }

                // 广告过滤
                val filteredUrl = adFilter.filterAds(url)

                // 过滤结果仍包含 .m3u8 时直接返回原始 URL
                if (filteredUrl.contains(".m3u8")) {
                    Log.d(TAG, "未登记处理的 M3U8 文件，直接返回")
                    return@withContext ProcessResult.Direct(url)
                }

                // 保存到临时文件
                val tempFile = saveToTempFile(filteredUrl)
                Log.d(TAG, "✅ M3U8${!isM3u8Url(url)} 处理完成: ${tempFile.absolutePath}")

                // The local file path goes into filteredUrl, while originalUrl and
                // needsCustomHeaders are passed through unchanged.
                return@withContext ProcessResult.Filtered(
                    filteredUrl = tempFile.absolutePath,
                    originalUrl = url,
                    needsCustomHeaders = needsCustomHeaders
                )

            } catch (e: Exception) {
                // Failures from the filter or the file write end up here, and the result still
                // holds the original URL as a fallback.
                Log.e(TAG, "处理失败，使用原始 URL", e)
                return@withContext ProcessResult.Error(url, e)
            }
        }
    }

    /**
     * 检查是否是 M3U8 URL
     */
    private fun isM3u8Url(url: String): Boolean {
        // 排除特定域名
        val excludedDomains = listOf("cc.hehezy.com", "sex8")
        // If the URL cannot be parsed, URL() throws and the URL counts as not processable. Hosts
        // are matched by case-insensitive substring against the fixed list.
        try {
            val host = URL(url).host
            if (excludedDomains.any { host.contains(it, ignoreCase = true) }) {
                return false
            }
        } catch (e: Exception) {
            // URL 解析失败，不处理
            return false
        }

        // 检查是否是 M3U8 文件
        return url.endsWith(".m3u8", ignoreCase = true)
    }

    /**
     * 保存到临时文件
     */
    private fun saveToTempFile(content: String): File {
        // Files are named by the current milliseconds. Two saves in the same millisecond share a
        // name, and writeText then replaces the earlier content.
        val fileName = "filtered_${System.currentTimeMillis()}.m3u8"
        val file = File(tempDir, fileName)
        file.writeText(content)
        return file
    }

    /**
     * 清理临时文件
     */
    fun cleanupTempFiles() {
        try {
            if (tempDir.exists()) {
                val files = tempDir.listFiles()
                // The count is taken before deletion, and a null from listFiles counts as 0.
                val count = files?.size ?: 0
                tempDir.deleteRecursively()
                tempDir.mkdirs()
                Log.d(TAG, "清理了 $count 个临时文件")
            }
        } catch (e: Exception) {
            Log.e(TAG, "清理临时文件失败", e)
        }
    }

    /**
     * 清理过期的临时文件（超过 1 小时）
     */
    fun cleanupExpiredFiles() {
        try {
            val now = System.currentTimeMillis()
            // 60 * 60 * 1000 = 3,600,000 ms, so a file last modified at time T is removed by any
            // run after T plus one hour.
            val oneHourAgo = now - 60 * 60 * 1000

            // If listFiles returns null, the loop is skipped. The result of delete is not checked,
            // and the log line runs either way.
            tempDir.listFiles()?.forEach { file ->
                if (file.lastModified() < oneHourAgo) {
                    file.delete()
                    Log.d(TAG, "删除过期文件: ${file.name}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "清理过期文件失败", e)
        }
    }
}

/**
 * M3U8 处理结果
 */
sealed class ProcessResult {
    /**
     * 直接使用原始 URL（不需要处理）
     */
    data class Direct(val url: String) : ProcessResult()

    /**
     * 使用过滤后的 URL（广告过滤）
     */
    data class Filtered(
        val filteredUrl: String,         // 过滤后的本地文件路径
        val originalUrl: String,          // 原始 URL
        val needsCustomHeaders: Boolean   // 是否需要自定义请求头
    ) : ProcessResult()

    /**
     * 处理错误（使用原始 URL）
     */
    data class Error(
        val url: String,
        val exception: Exception
    ) : ProcessResult()
}
