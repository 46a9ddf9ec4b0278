/*
 * Downloads HLS (M3U8) videos into single files in app storage, queueing tasks and running at most
 * two at a time on an IO coroutine scope. A request enters through addDownload or
 * addBatchDownloads, waits in a locked list, and is pulled by processQueue into startDownloadTask,
 * which registers its job in a concurrent map keyed by content id. Each job resolves a master
 * playlist to its first variant, parses segment URLs and an optional AES-128 key, then downloads
 * and decrypts segments to temp files in order. It concatenates them and records progress and
 * status through UserDataManager. Progress is published as a StateFlow map and through per-task
 * callbacks on the main thread, and batch callers get one notification when every episode has
 * finished.
 */
package com.example.awyy1.download

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.example.awyy1.R
import com.example.awyy1.data.manager.UserDataManager
import java.io.File
import java.net.URL
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Enhanced M3U8 Download Manager with Progress Tracking
 *
 * Features:
 * - Real-time download progress
 * - Multiple concurrent downloads
 * - Download queue management
 * - Notification on completion
 */
class EnhancedM3u8DownloadManager(
    private val context: Context,
    private val userDataManager: UserDataManager
) {

    companion object {
        private const val TAG = "EnhancedM3u8Manager"
        /**
         * Added to a clock-derived value in showCompletionNotification to form each notification
         * id.
         */
        private const val NOTIFICATION_ID_BASE = 1000
        private const val CHANNEL_ID = "download_channel"
        /**
         * Subfolder name appended to whichever base directory getDownloadDirectory picks.
         */
        private const val DOWNLOAD_DIR = "MacCmsDownloads"
        // 硬编码限制并发数
        private const val MAX_CONCURRENT_DOWNLOADS = 2
        const val NOTIFICATION_PERMISSION_REQUEST_CODE = 1001
    }

    // Download queue
    data class DownloadTask(
        val contentId: String,
        val title: String,
        val m3u8Url: String,
        val thumbnailUrl: String?,
        val sourceName: String?,
        val episodeName: String?,
        val onProgress: ((Int) -> Unit)?,
        val onComplete: ((String) -> Unit)?,
        val onError: ((String) -> Unit)?
    )

    /**
     * Pending tasks in first-in, first-out order; every read and write happens inside
     * synchronized(downloadQueue), because callers and queue loops reach it from different
     * threads.
     */
    private val downloadQueue = mutableListOf<DownloadTask>()
    /**
     * Running jobs keyed by contentId; its size is what processQueue compares against the
     * concurrency limit, and an entry exists from just before a job starts until its finally block
     * or a cancel call removes it.
     */
    private val activeDownloads = ConcurrentHashMap<String, Job>()
    // 固定使用 Dispatchers.IO
    private val downloadScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Download progress flow for UI updates
    private val _downloadProgress = MutableStateFlow<Map<String, Int>>(emptyMap())
    /**
     * Maps contentId to a percent from 0 to 100; updateProgress replaces the whole map so
     * collectors see each change.
     */
    val downloadProgress: StateFlow<Map<String, Int>> = _downloadProgress

    // Encryption info data class
    data class EncryptionInfo(
        val method: String,
        val keyUrl: String,
        val iv: ByteArray? = null
    )

    // Notification manager
    private val notificationManager by lazy {
        /**
         * On API 26 and above, init reaches this through createNotificationChannel, so it is
         * resolved when the manager is built.
         */
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    init {
        // The channel must exist before showCompletionNotification posts under CHANNEL_ID on API
        // 26 and above.
        createNotificationChannel()
    }

    /**
     * Start a single download
     */
    fun addDownload(
        contentId: String,
        title: String,
        m3u8Url: String,
        thumbnailUrl: String? = null,
        sourceName: String? = null,
        episodeName: String? = null,
        onProgress: ((Int) -> Unit)? = null,
        onComplete: ((String) -> Unit)? = null,
        onError: ((String) -> Unit)? = null
    ) {
        // Check if already downloaded
        if (isAlreadyDownloaded(contentId)) {
            // Only a record for this exact contentId with status 1, the completed state, blocks
            // the request; records with status 0 (in progress) or 2 (failed) do not.
            Log.w(TAG, "Video already downloaded: $contentId")
            // This error callback runs synchronously on the caller's thread, unlike the callbacks
            // from a running job, which are switched to the main thread.
            onError?.invoke("此视频已下载过")
            return
        }

        val task = DownloadTask(
            contentId, title, m3u8Url, thumbnailUrl, sourceName,
            episodeName, onProgress, onComplete, onError
        )

        synchronized(downloadQueue) {
            downloadQueue.add(task)
        }

        // Each add launches a queue loop; a loop ends as soon as it finds the queue empty, so
        // extra loops are short-lived.
        processQueue()
    }

    /**
     * Add multiple episodes to download queue
     */
    fun addBatchDownloads(
        baseTitle: String,
        episodes: List<Pair<String, String>>, // List of (episodeName, m3u8Url)
        thumbnailUrl: String?,
        sourceName: String,
        onBatchProgress: ((Int, Int) -> Unit)? = null, // (completed, total)
        onBatchComplete: ((Int, Int) -> Unit)? = null // (successCount, failCount)
    ) {
        // These counters change only inside onComplete and onError, which running jobs invoke on
        // Dispatchers.Main, or synchronously on the caller's thread when addDownload rejects a
        // task.
        var completed = 0
        var failed = 0
        var skipped = 0
        val total = episodes.size

        // The content id includes the current time in milliseconds, so each call builds a fresh id
        // for the same title, source and episode.
        episodes.forEach { (episodeName, m3u8Url) ->
            val contentId = "${baseTitle}_${sourceName}_${episodeName}_${System.currentTimeMillis()}"

            // Check if already downloaded
            if (isAlreadyDownloaded(contentId)) {
                Log.w(TAG, "Episode already downloaded: $episodeName")
                // Skipped episodes count toward the total but never produce a callback; if every
                // episode is skipped, neither the notification nor onBatchComplete fires.
                skipped++
                return@forEach
            }

            addDownload(
                contentId = contentId,
                title = baseTitle,
                m3u8Url = m3u8Url,
                thumbnailUrl = thumbnailUrl,
                sourceName = sourceName,
                episodeName = episodeName,
                onProgress = { _ ->
                    // Individual progress
                },
                onComplete = { _ ->
                    completed++
                    onBatchProgress?.invoke(completed, total)

                    // Check if all done
                    if (completed + skipped == total) {
                        // Send notification when all downloads complete
                        showCompletionNotification(baseTitle, completed - failed, skipped + failed)
                        // Success is completed minus failed, and the fail count adds skipped. With
                        // 5 episodes, 1 skipped and 1 failing, the fourth callback sees completed
                        // 4 and failed 1, so 4 + 1 == 5. It reports 3 successes and 2 failures.
                        onBatchComplete?.invoke(completed - failed, skipped + failed)
                    }
                },
                onError = { error ->
                    Log.e(TAG, "Episode download failed: $episodeName, $error")
                    completed++
                    failed++
                    onBatchProgress?.invoke(completed, total)

                    if (completed + skipped == total) {
                        // Send notification when all downloads finish (even with errors)
                        showCompletionNotification(baseTitle, completed - failed, skipped + failed)
                        // Uses the same completion test as onComplete, so whichever callback
                        // finishes the last episode sends the single notification and summary.
                        onBatchComplete?.invoke(completed - failed, skipped + failed)
                    }
                }
            )
        }
    }

    /**
     * Process download queue
     */
    private fun processQueue() {
        // The loop polls once a second while the limit is reached, so a new task can wait up to
        // about a second after a slot frees, unless the finishing job's own processQueue call
        // picks it up first.
        downloadScope.launch {
            while (true) {
                // 检查活跃任务数是否超过限制
                if (activeDownloads.size >= MAX_CONCURRENT_DOWNLOADS) {
                    // 如果超过，稍等再检查
                    delay(1000) // 稍微等待避免死循环 CPU 100%
                    continue
                }

                val task = synchronized(downloadQueue) {
                    // An empty queue ends this loop; every finishing job calls processQueue again
                    // from its finally block, so later tasks still get picked up.
                    if (downloadQueue.isEmpty()) return@launch
                    // Removing index 0 keeps first-in, first-out order.
                    downloadQueue.removeAt(0)
                }

                // startDownloadTask only registers and starts a job and returns at once, so the
                // loop immediately rechecks the active count for the next task.
                startDownloadTask(task)
            }
        }
    }

    /**
     * Start download task (使用 M3U8 专用下载器)
     */
    private fun startDownloadTask(task: DownloadTask) {

        // 状态管理：检查并标记
        if (activeDownloads.containsKey(task.contentId)) {
            // This is an early check for a running job with the same id; the putIfAbsent below is
            // what settles a race between two callers.
            Log.w(TAG, "Download already in progress: ${task.contentId}")
            return
        }

        // Runs on the IO scope, and under the SupervisorJob a failure here does not cancel other
        // downloads; every outcome ends in the finally block below.
        val job = downloadScope.launch(start = CoroutineStart.LAZY) {
            try {
                // A random id per run keeps temp segment names apart even when two tasks share a
                // title.
                val downloadId = UUID.randomUUID().toString()

                // Create download directory
                val downloadDir = getDownloadDirectory()
                if (!downloadDir.exists()) {
                    val created = downloadDir.mkdirs()
                    // mkdirs can return false when another job created the directory meanwhile, so
                    // failure is declared only if the directory still does not exist.
                    if (!created && !downloadDir.exists()) {
                        throw Exception("无法创建下载目录")
                    }
                }

                // Generate output file name
                val sanitizedTitle = sanitizeFileName(task.title)
                val sanitizedEpisode = task.episodeName?.let { sanitizeFileName(it) } ?: ""
                // Two tasks with the same title and episode map to the same path; with no episode
                // the name is just the title plus .mp4.
                val fileName = if (sanitizedEpisode.isNotEmpty()) {
                    "${sanitizedTitle}_${sanitizedEpisode}.mp4"
                } else {
                    "${sanitizedTitle}.mp4"
                }
                // This path is stored in a record created next with status 0 and progress 0,
                // before any network call, so a later failure still has a record to mark as status
                // 2.
                val outputFile = File(downloadDir, fileName)

                // Add download record
                userDataManager.addDownloadRecord(
                    task.contentId,
                    task.title,
                    task.thumbnailUrl,
                    outputFile.absolutePath,
                    0L,
                    0,
                    0,
                    task.m3u8Url,
                    true,
                    task.sourceName,
                    task.episodeName
                )

                // Resolve Master Playlist
                val finalM3u8Url = resolveMasterPlaylist(task.m3u8Url)
                Log.d(TAG, "Final M3U8 URL: $finalM3u8Url")

                // Download and parse M3U8
                val m3u8Content = downloadM3u8File(finalM3u8Url)
                // The media playlist is fetched again here, separately from the copy
                // resolveMasterPlaylist read, so a plain media playlist URL is downloaded twice.
                val (tsSegments, encryptionInfo) = parseM3u8ContentWithEncryption(m3u8Content, finalM3u8Url)
                // The first media sequence number offsets each segment's default IV. A missing tag
                // gives 0, and a value too large for Int throws and fails the download through the
                // catch below.
                val mediaSequence = Regex("#EXT-X-MEDIA-SEQUENCE:(\\d+)").find(m3u8Content)?.groupValues?.get(1)?.toInt() ?: 0

                // An empty segment list is treated as a failure, so the record is marked status 2
                // instead of an empty file being produced.
                if (tsSegments.isEmpty()) {
                    throw Exception("M3U8文件中没有找到视频片段")
                }

                Log.d(TAG, "Found ${tsSegments.size} TS segments")
                if (encryptionInfo != null) {
                    Log.d(TAG, "Encryption detected: ${encryptionInfo.method}, Key URL: ${encryptionInfo.keyUrl}")
                }

                // Download encryption key if needed
                val encryptionKey = if (encryptionInfo != null) {
                    // One key is fetched for the whole playlist, since the parser keeps only the
                    // last EXT-X-KEY line it saw.
                    downloadEncryptionKey(encryptionInfo.keyUrl)
                } else {
                    null
                }

                // Download and merge TS segments
                val tsFiles = mutableListOf<File>()

                // Segments are fetched one after another in playlist order, so tsFiles stays in
                // the order the merge needs.
                for ((index, tsUrl) in tsSegments.withIndex()) {
                    // On cancel the loop stops between segments and returns without merging; temp
                    // files written so far are deleted.
                    if (!isActive) {
                        tsFiles.forEach { it.delete() }
                        return@launch
                    }

                    val tsFile = File(downloadDir, "temp_${downloadId}_$index.ts")
                    try {
                        // mediaSequence + index is the number used for the default IV; with media
                        // sequence 10, the third segment gets 12.
                        downloadAndDecryptTsSegment(tsUrl, tsFile, encryptionKey, encryptionInfo, mediaSequence + index)
                    } catch (e: Exception) {
                        // On any segment failure, the partial file and all earlier temp files are
                        // removed before the error reaches the outer catch.
                        tsFile.delete()
                        tsFiles.forEach { it.delete() }
                        throw e
                    }

                    tsFiles.add(tsFile)

                    // Update progress
                    val progress = (index + 1) * 100 / tsSegments.size
                    // This is an integer percent of segments done. With 7 segments, after the
                    // third it is 3 * 100 / 7 = 42, and only the last segment yields 100.
                    userDataManager.updateDownloadStatus(task.contentId, 0, progress)
                    // The record, the StateFlow map and the callback are all updated per segment;
                    // the switch to the main thread suspends the loop until the callback has run.
                    updateProgress(task.contentId, progress)

                    withContext(Dispatchers.Main) {
                        task.onProgress?.invoke(progress)
                    }
                }

                // Merge TS files
                Log.d(TAG, "Merging ${tsFiles.size} TS files...")
                // The output holds the segments' bytes joined in order with no remuxing, whatever
                // its .mp4 name.
                mergeTsFiles(tsFiles, outputFile)

                // Clean up temporary files
                tsFiles.forEach {
                    if (it.exists()) it.delete()
                }

                // The size is read after the merge has closed its stream, so it covers the full
                // file.
                val fileSize = outputFile.length()
                userDataManager.updateDownloadFileSize(task.contentId, fileSize)

                // Update download record to completed
                userDataManager.updateDownloadStatus(task.contentId, 1, 100)
                // Status 1 here is what isAlreadyDownloaded checks for later requests with the
                // same id.
                updateProgress(task.contentId, 100)

                Log.d(TAG, "Download completed: ${outputFile.absolutePath}")

                // 通知由 addBatchDownloads 统一发送
                withContext(Dispatchers.Main) {
                    // onComplete gets the absolute output path; batch callers use it only to count
                    // completions.
                    task.onComplete?.invoke(outputFile.absolutePath)
                }

            } catch (e: Exception) {
                // Any exception from the steps above lands here, including playlist, key and
                // segment download errors and wrapped decryption failures.
                Log.e(TAG, "Download failed", e)
                // Failed downloads are recorded as status 2 with progress 0, while the StateFlow
                // map keeps its last value.
                userDataManager.updateDownloadStatus(task.contentId, 2, 0)

                withContext(Dispatchers.Main) {
                    task.onError?.invoke("下载失败: ${e.message}")
                }

            } finally {
                // Remove from active downloads
                activeDownloads.remove(task.contentId, coroutineContext[Job]!!)

                // Process next in queue
                processQueue()
            }
        }

        // The job is registered before it is started, so its finally-remove always follows this put.
        if (activeDownloads.putIfAbsent(task.contentId, job) != null) {
            // The job was never started, so cancelling it only discards the unused lazy coroutine.
            job.cancel()
            Log.w(TAG, "Download already in progress: ${task.contentId}")
            return
        }
        // The conditional remove in finally deletes the entry only while it still maps to this
        // job, so it never drops a newer job registered under the same id after a cancel.
        job.start()
    }

    /**
     * Resolve Master Playlist to get the Media Playlist URL
     */
    private suspend fun resolveMasterPlaylist(m3u8Url: String): String = withContext(Dispatchers.IO) {
            // 下载 M3U8 内容
            val content = downloadM3u8File(m3u8Url)

            // A master playlist is detected by any EXT-X-STREAM-INF tag; otherwise the given URL
            // is returned unchanged.
            if (content.contains("#EXT-X-STREAM-INF")) {
                Log.d(TAG, "Detected Master Playlist, resolving...")
                val lines = content.lines()
                // Relative variant paths are joined to everything before the last slash; for base
                // a/b/index.m3u8 and line hd/list.m3u8, the result is a/b/hd/list.m3u8.
                val baseUrl = m3u8Url.substringBeforeLast("/")

                for (i in lines.indices) {
                    // Only the first variant followed by a non-tag line is taken; no bandwidth or
                    // resolution comparison is made.
                    if (lines[i].contains("#EXT-X-STREAM-INF")) {
                        if (i + 1 < lines.size) {
                            val nextLine = lines[i + 1].trim()
                            if (nextLine.isNotEmpty() && !nextLine.startsWith("#")) {
                                val absoluteUrl = if (nextLine.startsWith("http")) {
                                    nextLine
                                } else {
                                    "$baseUrl/$nextLine"
                                }
                                Log.d(TAG, "Resolved Media Playlist: $absoluteUrl")
                                return@withContext absoluteUrl
                            }
                        }
                    }
                }
            }
            // Reached for media playlists and for master playlists whose tags have no usable URI
            // line.
            m3u8Url
        }

    /**
     * Parse M3U8 content with encryption info
     */
    private fun parseM3u8ContentWithEncryption(content: String, baseUrl: String): Pair<List<String>, EncryptionInfo?> {
        val lines = content.lines()
        val tsSegments = mutableListOf<String>()
        var encryptionInfo: EncryptionInfo? = null

        // This is the directory part of the playlist URL, used for plain relative segment and key
        // paths.
        val baseUri = baseUrl.substringBeforeLast("/")

        for (line in lines) {
            val trimmed = line.trim()

            // Each EXT-X-KEY line replaces the previous result, so only the last key found applies
            // to every segment.
            if (trimmed.startsWith("#EXT-X-KEY")) {
                encryptionInfo = parseEncryptionInfo(trimmed, baseUri)
            } else if (trimmed.isNotEmpty() && !trimmed.startsWith("#")) {
                // Lines that are neither blank nor tags are segment URIs, handled in three forms:
                // absolute, root-relative, and relative to the playlist directory.
                val fullUrl = if (trimmed.startsWith("http")) {
                    trimmed
                } else if (trimmed.startsWith("/")) {
                    // java.net.URL resolution keeps the scheme and host of the playlist and
                    // replaces its whole path with this one.
                    URL(URL(baseUrl), trimmed).toString()
                } else {
                    "$baseUri/$trimmed"
                }
                tsSegments.add(fullUrl)
            }
        }

        return Pair(tsSegments, encryptionInfo)
    }

    /**
     * Parse encryption info from #EXT-X-KEY tag
     */
    private fun parseEncryptionInfo(line: String, baseUri: String): EncryptionInfo? {
        // Any exception while parsing, such as an odd-length IV, is logged and becomes null, which
        // the download then treats as unencrypted.
        return try {
            // METHOD stops at the next comma, URI must be in double quotes, and IV must carry the
            // 0x prefix; a line missing METHOD or URI yields null.
            val methodRegex = Regex("METHOD=([^,]+)")
            val uriRegex = Regex("URI=\"([^\"]+)\"")
            val ivRegex = Regex("IV=0x([0-9A-Fa-f]+)")

            val methodMatch = methodRegex.find(line)
            val uriMatch = uriRegex.find(line)
            val ivMatch = ivRegex.find(line)

            if (methodMatch != null && uriMatch != null) {
                val method = methodMatch.groupValues[1]
                // Relative key URIs are joined to the playlist directory; a leading slash gets no
                // separate handling here.
                val keyUrl = uriMatch.groupValues[1].let { if (it.startsWith("http")) it else "$baseUri/$it" }
                val iv = ivMatch?.groupValues?.get(1)?.let { hexStringToByteArray(it) }

                EncryptionInfo(method, keyUrl, iv)
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse encryption info", e)
            null
        }
    }

    /**
     * Download encryption key
     */
    private suspend fun downloadEncryptionKey(keyUrl: String): ByteArray = withContext(Dispatchers.IO) {
            // The raw key bytes are used as-is; a key that is not a valid AES length makes
            // cipher.init fail, which surfaces as a decryption error.
            URL(keyUrl).readBytes()
        }

    /**
     * Download and decrypt TS segment if needed
     */
    private suspend fun downloadAndDecryptTsSegment(
        url: String,
        outputFile: File,
        encryptionKey: ByteArray?,
        encryptionInfo: EncryptionInfo?,
        segmentIndex: Int
    ) = withContext(Dispatchers.IO) {
            // The whole segment is held in memory before it is decrypted and written.
            val data = URL(url).readBytes()
            // Decryption runs only when both a key and its info exist; the METHOD value itself is
            // only logged.
            val segmentData = if (encryptionKey != null && encryptionInfo != null) {
                decryptAes128(data, encryptionKey, encryptionInfo.iv, segmentIndex)
            } else {
                data
            }
            outputFile.writeBytes(segmentData)
        }

    /**
     * Decrypt AES-128 data
     */
    internal fun decryptAes128(data: ByteArray, key: ByteArray, iv: ByteArray?, segmentIndex: Int): ByteArray {
        return try {
            // Decrypting with CBC and PKCS5 padding needs an input length that is a multiple of 16
            // and strips padding from the last block; a mismatch throws in doFinal.
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // An IV from the playlist takes priority over the sequence-derived one.
            val ivSpec = iv?.let { IvParameterSpec(it) } ?: run {
                val defaultIv = ByteArray(16)
                // When the playlist gives no IV, the segment's media sequence number is written
                // big-endian into the last four bytes of a zeroed 16-byte IV; for number 258 the
                // bytes 12..15 are 00 00 01 02.
                defaultIv[12] = (segmentIndex shr 24).toByte()
                defaultIv[13] = (segmentIndex shr 16).toByte()
                defaultIv[14] = (segmentIndex shr 8).toByte()
                defaultIv[15] = segmentIndex.toByte()
                IvParameterSpec(defaultIv)
            }

            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), ivSpec)
            cipher.doFinal(data)
        } catch (e: Exception) {
            Log.e(TAG, "Decryption failed", e)
            // All cipher errors are rewrapped as a plain Exception carrying the original message,
            // which the download job then reports through onError.
            throw Exception("解密失败: ${e.message}")
        }
    }

    /**
     * Convert hex string to byte array
     */
    private fun hexStringToByteArray(hex: String): ByteArray {
        // Each pair of hex digits becomes one byte, high digit first, so 0A1B becomes 0x0A, 0x1B;
        // an odd length makes the last pair read past the end and throw.
        val len = hex.length
        val data = ByteArray(len / 2)
        for (i in 0 until len step 2) {
            data[i / 2] = ((Character.digit(hex[i], 16) shl 4) + Character.digit(hex[i + 1], 16)).toByte()
        }
        return data
    }

    /**
     * Update download progress for UI
     */
    private fun updateProgress(contentId: String, progress: Int) {
        // Copy, modify and reassign: a fresh map is needed because StateFlow skips a value equal
        // to the current one.
        val currentMap = _downloadProgress.value.toMutableMap()
        currentMap[contentId] = progress
        _downloadProgress.value = currentMap
    }

    /**
     * Check if already downloaded
     */
    private fun isAlreadyDownloaded(contentId: String): Boolean {
        // Reads the current records on each call, so a completion recorded by a job is seen by
        // later requests.
        val records = userDataManager.downloadRecords
        return records.any {
            it.contentId == contentId && it.status == 1
        }
    }

    /**
     * Show completion notification with custom text
     */
    internal fun showCompletionNotification(title: String, successCount: Int, failCount: Int) {
        // Android 13+ (API 33) requires runtime notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later, POST_NOTIFICATIONS must be granted at runtime; without it
            // the method logs and returns, and the batch still gets onBatchComplete.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Permission not granted, cannot show notification
                Log.w(TAG, "通知权限未授予，无法显示通知")
                return
            }
        }

        // 构造包含集数信息的通知内容
        val message = if (failCount == 0) {
            "《$title》全部下载完成！共 $successCount 集"
        } else {
            "《$title》下载完成！成功 $successCount 集，失败 $failCount 集"
        }

        // Posts on the channel created in init; the text depends on whether any episode failed or
        // was skipped, since failCount includes both.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_download)
            .setContentTitle("下载完成")
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .build()

        try {
            // The id comes from the current time truncated to Int plus the base, so each batch
            // usually gets its own notification instead of replacing the last one.
            notificationManager.notify(System.currentTimeMillis().toInt() + NOTIFICATION_ID_BASE, notification)
        } catch (e: SecurityException) {
            Log.e(TAG, "发送通知失败: 缺少权限", e)
        }
    }

    /**
     * Create notification channel
     */
    private fun createNotificationChannel() {
        // Channels exist only from API 26; on earlier versions NotificationCompat ignores the
        // channel id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "下载通知",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "视频下载完成通知"
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Cancel download
     */
    fun cancelDownload(contentId: String) {
        // Cancellation takes effect at the job's next suspension point or at its isActive check
        // between segments; its finally block still runs and calls processQueue.
        activeDownloads[contentId]?.cancel()
        // The entry is removed at once, so the concurrency slot frees before the cancelled job has
        // finished.
        activeDownloads.remove(contentId)

        // Also drops any queued task with this id, so it cannot start later.
        synchronized(downloadQueue) {
            downloadQueue.removeAll { it.contentId == contentId }
        }
    }

    /**
     * Cancel all downloads
     */
    fun cancelAll() {
        // Each cancelled job's own conditional remove then finds no entry, since the map is
        // cleared right away.
        activeDownloads.values.forEach { it.cancel() }
        activeDownloads.clear()

        synchronized(downloadQueue) {
            downloadQueue.clear()
        }
    }

    /**
     * Download M3U8 file content
     */
    private suspend fun downloadM3u8File(url: String): String = withContext(Dispatchers.IO) {
            // readText decodes the response body as UTF-8.
            URL(url).readText()
        }

    /**
     * Merge TS files
     */
    private suspend fun mergeTsFiles(tsFiles: List<File>, outputFile: File) = withContext(Dispatchers.IO) {
            // Segments are streamed into one output in list order, each copied fully before the
            // next is opened.
            outputFile.outputStream().use { output ->
                tsFiles.forEach { tsFile ->
                    tsFile.inputStream().use { it.copyTo(output) }
                }
            }
        }

    /**
     * Get download directory - 使用应用私有目录
     */
    private fun getDownloadDirectory(): File {
        // Uses app-specific external storage; before Android 10 the root of that storage is used
        // instead of its Downloads folder.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.let {
                    File(it, DOWNLOAD_DIR)
                }
            } else {
                context.getExternalFilesDir(null)?.let {
                    File(it, DOWNLOAD_DIR)
                }
            }
        } catch (e: Exception) {
            // A null external directory or any exception falls back to internal storage under
            // filesDir.
            null
        } ?: File(context.filesDir, DOWNLOAD_DIR)
    }

    /**
     * Sanitize file name by removing invalid characters
     */
    private fun sanitizeFileName(fileName: String): String {
        // Reserved path characters and whitespace runs become underscores, and the result is cut
        // to 100 characters, so A: B/C becomes A__B_C.
        return fileName.replace(Regex("[\\\\/:*?\"<>|]"), "_")
            .replace(Regex("\\s+"), "_")
            .take(100)
    }

    /**
     * Shutdown scope
     */
    fun shutdown() {
        // Jobs are cancelled and the queue cleared first, then the scope itself; launches on a
        // cancelled scope do not run, so later adds start no downloads.
        cancelAll()
        downloadScope.cancel()
    }
}
