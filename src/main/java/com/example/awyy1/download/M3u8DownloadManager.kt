/*
 * Downloads an HLS playlist over HTTP, saves each listed segment to its own temp file, and joins
 * those files byte for byte into one .mp4 in an app storage directory. startDownload runs one
 * lazily started coroutine per contentId on an IO scope. activeDownloads maps each contentId to
 * its job, which lets the class refuse duplicate starts and lets cancelDownload, clearAllDownloads
 * and shutdown cancel jobs. Progress and final status go to UserDataManager under a new random
 * downloadId, and the callbacks run on the main dispatcher. The merge starts only after every
 * segment from parseM3u8Content has been saved.
 */
package com.example.awyy1.download

import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Log
import com.example.awyy1.data.manager.UserDataManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * M3U8下载管理器
 * 用于下载和合并m3u8视频片段
 */
class M3u8DownloadManager(
    private val context: Context,
    private val userDataManager: UserDataManager
) {

    companion object {
        private const val TAG = "M3u8DownloadManager"
        /**
         * Subfolder name appended to whichever base directory getDownloadDirectory picks.
         */
        private const val DOWNLOAD_DIR = "MacCmsDownloads"
    }

    /**
     * With a SupervisorJob, one failed download does not cancel the scope or other downloads; only
     * shutdown cancels the scope.
     */
    private val downloadScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * A concurrent map that is changed from the caller's thread and from IO-dispatcher coroutines.
     */
    private val activeDownloads = ConcurrentHashMap<String, Job>()

    /**
     * 下载M3U8视频
     */
    fun startDownload(
        contentId: String,
        title: String,
        m3u8Url: String,
        thumbnailUrl: String? = null,
        sourceName: String? = null,
        episodeName: String? = null,
        onProgress: ((progress: Int) -> Unit)? = null,
        onComplete: ((filePath: String) -> Unit)? = null,
        onError: ((error: String) -> Unit)? = null
    ) {
        // A quick early exit only; the putIfAbsent below decides a race between two callers that
        // pass the same contentId.
        if (activeDownloads.containsKey(contentId)) {
            Log.w(TAG, "Download already in progress for $contentId")
            return
        }

        // Because the job is lazy, its body does nothing until job.start(). A lazy job that is
        // cancelled before it starts never runs its body, so a caller that loses the race creates
        // no record and no file.
        val job = downloadScope.launch(start = CoroutineStart.LAZY) {
            // 生成下载ID
            val downloadId = UUID.randomUUID().toString()
            try {
                // 创建下载目录
                val downloadDir = getDownloadDirectory()
                Log.d(TAG, "Download directory: ${downloadDir.absolutePath}")
                if (!downloadDir.exists()) {
                    Log.d(TAG, "Directory does not exist, creating...")
                    val created = downloadDir.mkdirs()
                    // mkdirs can return false when the directory appeared at the same moment, so
                    // existence is checked again before failing.
                    if (!created && !downloadDir.exists()) {
                        throw Exception("无法创建下载目录: ${downloadDir.absolutePath}\n请检查存储权限")
                    }
                    Log.d(TAG, "Directory created successfully")
                } else {
                    Log.d(TAG, "Directory already exists")
                }

                // 检查目录是否可写
                if (!downloadDir.canWrite()) {
                    throw Exception("下载目录不可写: ${downloadDir.absolutePath}")
                }

                // 创建输出文件
                val sanitizedTitle = sanitizeFileName(title)
                val sanitizedEpisode = episodeName?.let { sanitizeFileName(it) } ?: ""
                // Example: title "My Show: S1" with episode "Ep 2" gives My_Show__S1_Ep_2.mp4, and
                // a null episode gives My_Show__S1.mp4. The same title and episode map to the same
                // name, so the output stream replaces an earlier file.
                val outputFileName = if (sanitizedEpisode.isNotEmpty()) {
                    "${sanitizedTitle}_${sanitizedEpisode}.mp4"
                } else {
                    "$sanitizedTitle.mp4"
                }
                val outputFile = File(downloadDir, outputFileName)
                // The record is written before the playlist is fetched, so a playlist or segment
                // failure still leaves a record, which the catch below sets to status 2.
                Log.d(TAG, "Output file: ${outputFile.absolutePath}")

                // 记录下载信息
                userDataManager.addDownloadRecord(
                    downloadId,
                    title,
                    thumbnailUrl,
                    outputFile.absolutePath,
                    0L,
                    0,
                    0,
                    m3u8Url,
                    true,
                    sourceName,
                    episodeName
                )

                // 下载并解析M3U8文件
                val m3u8Content = downloadM3u8File(m3u8Url)
                // Segment order follows the order of lines in the playlist, and the merge uses the
                // same order.
                val tsUrls = parseM3u8Content(m3u8Content, m3u8Url)

                Log.d(TAG, "Found ${tsUrls.size} TS segments")

                // An empty list goes to the outer catch like any other failure: status 2 and
                // onError.
                if (tsUrls.isEmpty()) {
                    throw Exception("M3U8文件中没有找到视频片段")
                }

                // 下载所有TS片段
                val tsFiles = mutableListOf<File>()
                var downloadedSegments = 0

                for ((index, tsUrl) in tsUrls.withIndex()) {
                    // This is checked once per segment. A cancel seen here deletes the segments
                    // saved so far and returns without updating the record, and finally still
                    // runs.
                    if (!isActive) {
                        Log.d(TAG, "Download cancelled")
                        tsFiles.forEach { it.delete() }
                        return@launch
                    }

                    // Names use a zero-based index, e.g. temp_<downloadId>_0.ts and
                    // temp_<downloadId>_1.ts.
                    val tsFile = File(downloadDir, "temp_${downloadId}_$index.ts")
                    try {
                        downloadTsSegment(tsUrl, tsFile)
                        tsFiles.add(tsFile)

                        downloadedSegments++
                        val progress = (downloadedSegments * 100 / tsUrls.size)
                        // Status 0 here, 1 on completion and 2 on failure are the values this
                        // class passes.
                        userDataManager.updateDownloadStatus(downloadId, 0, progress)
                        // The coroutine waits for each main-thread callback before it fetches the
                        // next segment.
                        withContext(Dispatchers.Main) {
                            onProgress?.invoke(progress)
                        }

                        Log.d(TAG, "Downloaded segment $index/${tsUrls.size} (${progress}%)")
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed to download segment $index: ${e.message}")
                        tsFile.delete()
                        tsFiles.forEach { it.delete() }
                        throw Exception("下载第${index + 1}个片段失败: ${e.message}")
                    }
                }

                // 合并TS文件为MP4
                Log.d(TAG, "Merging ${tsFiles.size} TS files...")
                // Bytes are appended with no container conversion, so the .mp4 holds the segments'
                // TS data in order.
                mergeTsFiles(tsFiles, outputFile)

                // 清理临时文件
                Log.d(TAG, "Cleaning up temporary files...")
                // Temp segments are also deleted when a segment fails or the download is
                // cancelled; a failed merge leaves its temp_<downloadId>_<index>.ts files in the
                // download directory until clearAllDownloads removes them.
                tsFiles.forEach { if (it.exists()) it.delete() }

                // Read after the merge and used only for the log line.
                val fileSize = outputFile.length()

                // 更新下载记录
                userDataManager.updateDownloadStatus(downloadId, 1, 100)

                Log.d(TAG, "Download completed: ${outputFile.absolutePath} ($fileSize bytes)")

                // onComplete runs after status 1 has been recorded.
                withContext(Dispatchers.Main) {
                    onComplete?.invoke(outputFile.absolutePath)
                }

            } catch (e: Exception) {
                Log.e(TAG, "Download failed", e)
                // Progress goes back to 0 on failure, whatever share of segments had been fetched.
                userDataManager.updateDownloadStatus(downloadId, 2, 0)
                withContext(Dispatchers.Main) {
                    onError?.invoke(e.message ?: "下载失败")
                }
            } finally {
                // The two-argument remove deletes the entry only if it still maps to this job.
                // After cancelDownload, a newer job under the same contentId therefore survives
                // this job finishing.
                activeDownloads.remove(contentId, coroutineContext[Job]!!)
            }
        }

        // The job is registered before it is started, so its finally-remove always follows this put.
        if (activeDownloads.putIfAbsent(contentId, job) != null) {
            // The losing job has not started, so cancelling it means its body never runs.
            job.cancel()
            Log.w(TAG, "Download already in progress for $contentId")
            return
        }
        // startDownload returns at once; the work runs on the IO dispatcher.
        job.start()
    }

    /**
     * 取消下载
     */
    fun cancelDownload(contentId: String) {
        // Cancellation is cooperative, so the old job stops at its next suspension point or
        // isActive check. The entry is removed now, so a new startDownload for this contentId is
        // accepted while the old job winds down.
        activeDownloads[contentId]?.cancel()
        activeDownloads.remove(contentId)
        Log.d(TAG, "Download cancelled: $contentId")
    }

    /**
     * 下载M3U8文件内容
     */
    private suspend fun downloadM3u8File(url: String): String {
        // Connect and read timeouts are 10 s each, and any status other than 200 throws, e.g. 206
        // or 404.
        return withContext(Dispatchers.IO) {
            Log.d(TAG, "Downloading M3U8 from: $url")

            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 10000
            connection.readTimeout = 10000

            try {
                val responseCode = connection.responseCode
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw Exception("HTTP错误: $responseCode")
                }

                // Reads the whole playlist into memory as UTF-8 text, the default of Kotlin's
                // bufferedReader().
                connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
        }
    }

    /**
     * 解析M3U8内容，提取TS片段URL
     */
    private fun parseM3u8Content(content: String, baseUrl: String): List<String> {
        val baseUrlWithoutFile = baseUrl.substringBeforeLast("/")
        val tsUrls = mutableListOf<String>()

        content.lines().forEach { line ->
            val trimmedLine = line.trim()
            // Every non-blank line that does not start with # is taken as a segment URI; tag lines
            // are ignored entirely.
            if (trimmedLine.isNotEmpty() && !trimmedLine.startsWith("#")) {
                // 处理相对URL
                val fullUrl = if (trimmedLine.startsWith("http://") || trimmedLine.startsWith("https://")) {
                    trimmedLine
                } else if (trimmedLine.startsWith("/")) {
                    // java.net.URL resolves a leading slash against the playlist URL, keeping its
                    // scheme, host and port but replacing the path.
                    URL(URL(baseUrl), trimmedLine).toString()
                } else {
                    // 相对路径
                    "$baseUrlWithoutFile/$trimmedLine"
                }
                tsUrls.add(fullUrl)
            }
        }

        return tsUrls
    }

    /**
     * 下载单个TS片段
     */
    private suspend fun downloadTsSegment(url: String, outputFile: File) {
        withContext(Dispatchers.IO) {
            // 确保父目录存在
            val parentDir = outputFile.parentFile
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs()
            }

            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // Timeouts are 15 s here, longer than the playlist's 10 s.
            connection.connectTimeout = 15000
            connection.readTimeout = 15000

            try {
                val responseCode = connection.responseCode
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw Exception("HTTP错误: $responseCode")
                }

                // Copies in 8 KB chunks, and FileOutputStream truncates any existing file. Both
                // streams are closed by use even when an exception is thrown.
                connection.inputStream.use { input ->
                    FileOutputStream(outputFile).use { output ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        while (input.read(buffer).also { bytesRead = it } != -1) {
                            output.write(buffer, 0, bytesRead)
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }
        }
    }

    /**
     * 合并多个TS文件为一个MP4文件
     */
    private suspend fun mergeTsFiles(tsFiles: List<File>, outputFile: File) {
        withContext(Dispatchers.IO) {
            FileOutputStream(outputFile).use { output ->
                tsFiles.forEach { tsFile ->
                    if (!tsFile.exists()) {
                        // Throwing here leaves outputFile holding the segments copied so far.
                        throw Exception("TS文件不存在: ${tsFile.name}")
                    }
                    FileInputStream(tsFile).use { input ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        while (input.read(buffer).also { bytesRead = it } != -1) {
                            output.write(buffer, 0, bytesRead)
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取下载目录（优先使用应用专属外部存储目录）
     */
    private fun getDownloadDirectory(): File {
        val externalStorage = try {
            // On Q and above the path is <external files>/Download/MacCmsDownloads, otherwise
            // <external files>/MacCmsDownloads. getExternalFilesDir returns null when shared
            // storage is unavailable, which leads to the fallbacks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 使用应用专属下载目录
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    ?.let { File(it, DOWNLOAD_DIR) }
            } else {
                // Android 9 及以下使用应用专属外部目录
                context.getExternalFilesDir(null)?.let { File(it, DOWNLOAD_DIR) }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get external files dir", e)
            null
        }

        if (externalStorage != null) {
            Log.d(TAG, "Using external files directory: ${externalStorage.absolutePath}")
            return externalStorage
        }

        // 回退：使用内部存储
        val internalStorage = try {
            // The fallback order is external, then internal files, then cache. None of these
            // branches creates the directory; startDownload does that.
            File(context.filesDir, DOWNLOAD_DIR)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get internal files dir", e)
            null
        }

        if (internalStorage != null) {
            Log.d(TAG, "Using internal files directory: ${internalStorage.absolutePath}")
            return internalStorage
        }

        // 最后回退：使用缓存目录
        val cacheDir = File(context.cacheDir, DOWNLOAD_DIR)
        Log.d(TAG, "Using cache directory (fallback): ${cacheDir.absolutePath}")
        return cacheDir
    }

    /**
     * 清理文件名中的非法字符
     */
    private fun sanitizeFileName(fileName: String): String {
        // Replaces \ / : * ? " < > | and each run of whitespace with _ and keeps the first 100
        // characters, so "   " becomes "_".
        return fileName
            .replace(Regex("[\\\\/:*?\"<>|]"), "_")
            .replace(Regex("\\s+"), "_")
            .take(100) // 限制长度
    }

    /**
     * 清除所有下载
     */
    fun clearAllDownloads() {
        // Jobs are cancelled first. Then every entry directly in the download directory is
        // deleted, both finished .mp4 files and leftover temp segments.
        activeDownloads.values.forEach { it.cancel() }
        activeDownloads.clear()

        val downloadDir = getDownloadDirectory()
        downloadDir.listFiles()?.forEach { file ->
            try {
                file.delete()
                Log.d(TAG, "Deleted: ${file.name}")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to delete: ${file.name}", e)
            }
        }

        // 清除下载记录
        userDataManager.clearAllDownloadRecords()

        Log.d(TAG, "All downloads cleared")
    }

    /**
     * 关闭下载管理器
     */
    fun shutdown() {
        // Unlike clearAllDownloads, this keeps files and records but cancels the scope itself.
        activeDownloads.values.forEach { it.cancel() }
        activeDownloads.clear()
        downloadScope.cancel()
        Log.d(TAG, "Download manager shutdown")
    }
}
