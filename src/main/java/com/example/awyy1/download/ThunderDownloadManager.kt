/*
 * Wraps the XLTaskHelper download SDK to start, pause, resume, cancel and track downloads from
 * magnet links, local torrent files and plain URLs, and keeps a matching record in UserDataManager
 * for each one. Every record key ends in "-<SDK task ID>", so the V2 methods and rebuildTaskIdMap
 * can get the task ID back from the key alone, while the older methods look it up in the in-memory
 * taskIdMap. A magnet download moves through addMagnetTask, then the monitorTorrentDownload
 * polling thread, then parseTorrentAndShowDialog and the file dialog on the main thread, then the
 * startTorrentSubFileDownload worker thread, and ends in handleTorrentTaskResult back on the main
 * thread. SDK polling and the long sleeps run on new threads, and toasts are posted to the main
 * looper. Progress is stored only when updateAllProgressV2 is called, so callers must run it on a
 * schedule.
 */
package com.example.awyy1.download

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.data.model.DownloadRecordItem
import com.example.awyy1.ui.dialog.TorrentFileSelectDialog
import com.cyvolio.downloadlib.XLTaskHelper
import com.cyvolio.downloadlib.parameter.XLTaskInfo
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * 迅雷下载管理器
 * 负责任务管理、进度监控等
 */
class ThunderDownloadManager(
    private val context: Context,
    private val userDataManager: UserDataManager
) {

    /**
     * DOWNLOAD_DIR is a folder name under the external storage root, and downloadPath is built
     * from it once, when the manager is constructed.
     */
    companion object {
        private const val TAG = "ThunderDownloadManager"
        private const val DOWNLOAD_DIR = "Downloads"
    }

    // 任务ID映射：contentId -> taskId
    private val taskIdMap = ConcurrentHashMap<String, Long>()

    // 下载目录（自定义路径）
    private val downloadPath: String = File(
        Environment.getExternalStorageDirectory(),
        DOWNLOAD_DIR
    ).absolutePath

    /**
     * 检查SDK是否可用
     */
    fun isAvailable(): Boolean {
        // Gives true whenever instance() returns a non-null helper. Any exception thrown while
        // getting the instance is logged and turned into false, so callers such as getLocalUrl can
        // check this before making SDK calls.
        return try {
            XLTaskHelper.instance() != null
        } catch (e: Exception) {
            Log.e(TAG, "Thunder SDK不可用", e)
            false
        }
    }

    /**
     * 添加下载任务
     */
    fun addDownloadTask(
        url: String,
        title: String,
        contentId: String,
        onTaskAdded: ((Long) -> Unit)? = null,
        onError: ((String) -> Unit)? = null
    ) {
        try {
            when {
                url.startsWith("magnet:?") -> addMagnetTask(url, title, contentId, onTaskAdded, onError)
                url.endsWith(".torrent") -> addTorrentTaskFromFile(url, title, contentId, onTaskAdded, onError)
                else -> addDirectTask(url, title, contentId, onTaskAdded, onError)
            }
        } catch (e: Exception) {
            // The helpers catch their own exceptions, so this catch only sees errors raised
            // outside their try blocks. Errors in work that a helper posts or starts on another
            // thread never reach this onError.
            Log.e(TAG, "添加下载任务失败", e)
            onError?.invoke("添加下载失败：${e.message}")
        }
    }

    /**
     * 创建下载任务（简化接口）
     * @param downloadUrl 下载链接
     * @param title 任务标题
     * @param onSuccess 成功回调
     * @param onError 错误回调
     */
    fun createDownloadTask(
        downloadUrl: String,
        title: String,
        onSuccess: ((String) -> Unit)? = null,
        onError: ((String) -> Unit)? = null
    ) {
        // The base ID comes from the current time in milliseconds. Each helper appends "-task-",
        // "-magnet-" or "-torrent-" and the SDK task ID to form the stored record key.
        val contentId = "download_${System.currentTimeMillis()}"

        // onSuccess gets the base contentId, not the suffixed record key, so the caller cannot
        // pass it straight to the V2 methods. Both toasts run on the thread that fires the
        // callback: the caller's thread for direct and magnet tasks, and the main looper for local
        // torrent files.
        addDownloadTask(
            url = downloadUrl,
            title = title,
            contentId = contentId,
            onTaskAdded = { taskId ->
                Toast.makeText(context, "下载已开始", Toast.LENGTH_SHORT).show()
                onSuccess?.invoke(contentId)
            },
            onError = { error ->
                Toast.makeText(context, error, Toast.LENGTH_LONG).show()
                onError?.invoke(error)
            }
        )
    }

    /**
     * 添加磁力链任务
     */
    private fun addMagnetTask(
        magnetUrl: String,
        title: String,
        contentId: String,
        onTaskAdded: ((Long) -> Unit)?,
        onError: ((String) -> Unit)?
    ) {
        // Only starts fetching the torrent metadata for the magnet link. The real file download is
        // created later, after the user picks a file from the dialog.
        try {
            // The metadata file is kept in the app cache under "torrents", with a millisecond
            // timestamp as its name so that each fetch writes to a different file.
            val torrentDir = File(context.cacheDir, "torrents")
            if (!torrentDir.exists()) {
                torrentDir.mkdirs()
            }

            val torrentFileName = "${System.currentTimeMillis()}.torrent"

            Log.d(TAG, "开始下载磁力链种子: $magnetUrl")

            // The SDK saves the .torrent it gets for the magnet link into torrentDir under
            // torrentFileName, which is the exact path that monitorTorrentDownload later checks.
            val taskId = XLTaskHelper.instance().addMagnetTask(
                magnetUrl,
                torrentDir.absolutePath,
                torrentFileName
            )

            // A task ID of zero or below means the SDK refused the task. Nothing is stored in the
            // map or the records in that case.
            if (taskId <= 0) {
                onError?.invoke("创建磁力链任务失败")
                return
            }

            Log.d(TAG, "磁力链任务已创建，taskId=$taskId")

            // The map key leaves out the task ID ("<base>-magnet"). cleanupFailedMagnetTask and
            // startTorrentSubFileDownload rebuild this same key from the base contentId to remove
            // it.
            taskIdMap[contentId + "-magnet"] = taskId

            // The record key ends in the task ID. For example, base "download_100" with task 7
            // gives "download_100-magnet-7", the same string that cleanupFailedMagnetTask builds
            // as "$magnetKey-$taskId".
            val uniqueContentId = "$contentId-magnet-$taskId"

            // The placeholder record shows the title with a "fetching torrent" suffix, has size 0
            // and status 0, and points at the .torrent file. It is deleted once the magnet task is
            // cleaned up or replaced.
            val magnetTitle = "$title (获取种子中...)"
            val torrentPath = File(torrentDir, torrentFileName).absolutePath

            userDataManager.addDownloadRecord(
                contentId = uniqueContentId,
                title = magnetTitle,
                filePath = torrentPath,
                fileSize = 0,
                status = 0,
                downloadUrl = magnetUrl
            )

            // Polling runs on its own thread and gets the base contentId, so later steps can
            // rebuild both the map key and the record key from it.
            monitorTorrentDownload(taskId, torrentDir, torrentFileName, title, contentId)

            // The callback gets the magnet task's ID, not the ID of the BT task that will later
            // download the chosen file.
            onTaskAdded?.invoke(taskId)

        } catch (e: Exception) {
            Log.e(TAG, "添加磁力链任务失败", e)
            onError?.invoke("添加磁力链失败：${e.message}")
        }
    }

    /**
     * 监听种子文件下载完成，然后显示文件选择对话框
     */
    private fun monitorTorrentDownload(
        taskId: Long,
        torrentDir: File,
        torrentFileName: String,
        originalTitle: String,
        contentId: String
    ) {
        // Polls the SDK once a second, up to 60 times, so the wait for the metadata is capped at
        // about 60 seconds plus the time the SDK calls take.
        Thread {
            try {
                Log.d(TAG, "🔍 开始监听种子下载: taskId=$taskId")

                var attemptCount = 0
                val maxAttempts = 60

                while (attemptCount < maxAttempts) {
                    // Status 2 is handled as metadata finished and status 3 as failed. Any other
                    // status keeps the loop polling.
                    val taskInfo = XLTaskHelper.instance().getTaskInfo(taskId)

                    Log.d(TAG, "📊 种子下载进度: status=${taskInfo.mTaskStatus}, " +
                            "${taskInfo.mDownloadSize}/${taskInfo.mFileSize} bytes")

                    // 状态 2：种子下载完成
                    if (taskInfo.mTaskStatus == 2) {
                        // Finishing is not enough on its own. The .torrent file must also exist at
                        // the expected path before the dialog is shown.
                        Log.d(TAG, "✅ 种子下载完成")

                        val torrentFile = File(torrentDir, torrentFileName)
                        if (torrentFile.exists()) {
                            Log.d(TAG, "⏸️ 仅停止磁力任务（保留所有数据）: taskId=$taskId")

                            try {
                                // The magnet task is only stopped here, not removed. Its ID is
                                // carried forward so startTorrentSubFileDownload can delete it
                                // before it creates the BT task.
                                XLTaskHelper.instance().stopTask(taskId)
                                Thread.sleep(300)
                            } catch (e: Exception) {
                                Log.w(TAG, "停止任务失败", e)
                            }

                            Log.d(TAG, "✅ 直接显示文件选择对话框")
                            // The hop to the main looper happens here, and
                            // parseTorrentAndShowDialog posts once more before it builds the
                            // dialog.
                            Handler(Looper.getMainLooper()).post {
                                parseTorrentAndShowDialog(
                                    torrentFile.absolutePath,
                                    originalTitle,
                                    contentId,
                                    taskId
                                )
                            }
                        } else {
                            // If the file is missing, this branch only logs. It does no cleanup
                            // and shows no toast, so the placeholder record and the map entry stay
                            // in place.
                            Log.e(TAG, "❌ 种子文件不存在：${torrentFile.absolutePath}")
                        }
                        // Leaving the loop through break keeps attemptCount below maxAttempts, so
                        // the timeout branch after the loop does not run.
                        break
                    } else if (taskInfo.mTaskStatus == 3) {
                        // 状态 3：种子下载失败
                        Log.e(TAG, "❌ 种子下载失败: taskId=$taskId")
                        // Cleanup runs on this worker thread, where its sleeps cannot block the
                        // UI. Only the toast is posted to the main looper.
                        cleanupFailedMagnetTask(taskId, contentId)
                        Handler(Looper.getMainLooper()).post {
                            Toast.makeText(context, "磁力链解析失败", Toast.LENGTH_LONG).show()
                        }
                        break
                    }

                    // The sleep comes after the status check, so the first poll happens at once.
                    // The count goes up after each one-second wait.
                    Thread.sleep(1000)
                    attemptCount++
                }

                // This is true only when all 60 polls saw neither status 2 nor 3. For example, 60
                // polls that all return status 1 leave attemptCount at 60.
                if (attemptCount >= maxAttempts) {
                    Log.e(TAG, "❌ 种子下载超时: taskId=$taskId")
                    cleanupFailedMagnetTask(taskId, contentId)
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(context, "磁力链解析超时", Toast.LENGTH_LONG).show()
                    }
                }

            } catch (e: Exception) {
                // Any exception, including an interrupt during sleep or a failing getTaskInfo
                // call, cleans up the magnet task but shows no toast.
                Log.e(TAG, "❌ 监听种子下载异常", e)
                cleanupFailedMagnetTask(taskId, contentId)
            }
        }.start()
    }

    /**
     * 解析种子文件并显示文件选择对话框
     */
    private fun parseTorrentAndShowDialog(
        torrentPath: String,
        title: String,
        contentId: String,
        magnetTaskId: Long
    ) {
        // Called on the main looper from the polling thread. The file is checked again because it
        // may have been removed since the poll found it.
        try {
            Log.d(TAG, "开始解析种子文件: $torrentPath")

            val torrentFile = File(torrentPath)
            if (!torrentFile.exists()) {
                Log.e(TAG, "种子文件不存在: $torrentPath")
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "种子文件不存在", Toast.LENGTH_SHORT).show()
                }
                return
            }

            Log.d(TAG, "种子文件存在，大小: ${torrentFile.length()} bytes")

            // The dialog is built in a second post, so exceptions from showing it are caught by
            // the inner catch and not by the outer one. The selected file's mRealIndex is the
            // index passed on to the SDK.
            Handler(Looper.getMainLooper()).post {
                try {
                    TorrentFileSelectDialog.showFromTorrentPath(context, torrentPath) { selectFile, _ ->
                        Log.d(TAG, "用户选择了文件: ${selectFile.mFileName}")

                        // The magnet task ID travels with the selection so the magnet task is torn
                        // down before the BT task for the chosen file is created.
                        startTorrentSubFileDownload(
                            torrentPath = torrentPath,
                            fileIndex = selectFile.mRealIndex,
                            fileName = selectFile.mFileName,
                            originalTitle = title,
                            contentId = contentId,
                            magnetTaskId = magnetTaskId
                        )
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "显示文件选择对话框失败", e)
                    Toast.makeText(context, "解析种子失败: ${e.message}", Toast.LENGTH_LONG).show()
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, "解析种子文件异常", e)
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, "解析失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 清理失败的磁力链任务
     */
    private fun cleanupFailedMagnetTask(taskId: Long, contentId: String) {
        // Runs three separate steps, stopping the SDK task, removing the map entry and deleting
        // the record, each with its own catch, so a failing SDK call does not leave the map entry
        // or the record behind.
        try {
            Log.d(TAG, "🧹 清理失败的磁力链任务: taskId=$taskId")

            // Rebuilds the same keys that addMagnetTask used. For example, base "download_100" and
            // task 7 give map key "download_100-magnet" and record key "download_100-magnet-7".
            val magnetKey = "$contentId-magnet"

            try {
                // The task is stopped, then given 300 ms, then removed. Callers run this on worker
                // threads, so the sleep does not block the UI.
                XLTaskHelper.instance().stopTask(taskId)
                Thread.sleep(300)
                XLTaskHelper.instance().removeTask(taskId)
            } catch (e: Exception) {
                Log.e(TAG, "清理任务异常（可忽略）", e)
            }

            taskIdMap.remove(magnetKey)

            try {
                val recordKey = "$magnetKey-$taskId"
                userDataManager.deleteDownloadRecord(recordKey)
            } catch (e: Exception) {
                Log.e(TAG, "清理数据库记录异常", e)
            }

            Log.d(TAG, "✅ 失败任务清理完成")

        } catch (e: Exception) {
            Log.e(TAG, "❌ cleanupFailedMagnetTask 异常", e)
        }
    }

    /**
     * 获取文件的本地代理播放地址
     */
    fun getLocalUrl(filePath: String): String? {
        // Returns null in three cases: the SDK is unavailable, getLoclUrl returns null or empty,
        // or any call throws. Otherwise it returns the SDK's URL string for filePath.
        return try {
            if (!isAvailable()) {
                Log.w(TAG, "Thunder SDK 不可用")
                return null
            }

            val localUrl = XLTaskHelper.instance().getLoclUrl(filePath)
            if (localUrl.isNullOrEmpty()) {
                Log.w(TAG, "获取 LocalUrl 失败: $filePath")
                return null
            }

            Log.d(TAG, "✅ 获取 LocalUrl 成功:")
            Log.d(TAG, "  文件路径: $filePath")
            Log.d(TAG, "  代理URL: $localUrl")
            localUrl
        } catch (e: Exception) {
            Log.e(TAG, "获取 LocalUrl 异常", e)
            null
        }
    }

    /**
     * 添加种子文件任务
     */
    private fun addTorrentTaskFromFile(
        torrentFilePath: String,
        title: String,
        contentId: String,
        onTaskAdded: ((Long) -> Unit)?,
        onError: ((String) -> Unit)?
    ) {
        // Only the file's existence is checked on the calling thread, and only that failure and
        // exceptions before the post reach onError. The dialog always opens later through a
        // main-looper post, even when this runs on the main thread.
        try {
            if (!File(torrentFilePath).exists()) {
                Log.e(TAG, "种子文件不存在: $torrentFilePath")
                onError?.invoke("种子文件不存在")
                return
            }

            Log.d(TAG, "准备解析种子文件: $torrentFilePath")

            // Exceptions thrown inside this posted block are not caught by the surrounding try,
            // because the block runs after this method has returned.
            Handler(Looper.getMainLooper()).post {
                TorrentFileSelectDialog.showFromTorrentPath(context, torrentFilePath) { selectFile, _ ->
                    Log.d(TAG, "用户选择了文件: ${selectFile.mFileName}")
                    Log.d(TAG, "开始从本地种子创建新任务...")

                    // There is no magnet task to tear down on this path, so the chosen file goes
                    // to the lighter local creation path, which also carries onTaskAdded.
                    startTorrentSubFileDownloadFromLocal(
                        torrentPath = torrentFilePath,
                        fileIndex = selectFile.mRealIndex,
                        fileName = selectFile.mFileName,
                        originalTitle = title,
                        contentId = contentId,
                        onTaskAdded = onTaskAdded
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "解析本地种子文件失败", e)
            onError?.invoke("解析失败: ${e.message}")
        }
    }

    /**
     * 从本地种子文件启动下载任务
     * @param torrentPath 本地种子文件路径
     * @param fileIndex 文件索引
     * @param fileName 文件名
     * @param originalTitle 原始标题
     * @param contentId 内容ID
     */
    internal fun startTorrentSubFileDownloadFromLocal(
        torrentPath: String,
        fileIndex: Int,
        fileName: String,
        originalTitle: String,
        contentId: String,
        onTaskAdded: ((Long) -> Unit)?
    ) {
        // All file copying and the SDK call run on a new thread. Toasts, record writes and
        // onTaskAdded are posted back to the main looper.
        Thread {
            try {
                val torrentFile = File(torrentPath)
                if (!torrentFile.exists()) {
                    Log.e(TAG, "❌ 种子文件不存在: $torrentPath")
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(context, "种子文件不存在", Toast.LENGTH_SHORT).show()
                    }
                    return@Thread
                }

                Log.d(TAG, """
                📦 从本地种子创建任务:
                  种子路径: $torrentPath
                  文件索引: $fileIndex
                  文件名: $fileName
            """.trimIndent())

                // Downloaded files go into the shared external Downloads folder, which is created
                // here if it is missing.
                val downloadDir = File(downloadPath)
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs()
                }

                // 创建种子文件副本
                Log.d(TAG, "📋 创建种子副本...")
                // The SDK is given a timestamped copy in the app cache rather than the user's
                // file. The record still stores the original path as downloadUrl, and
                // restartTorrentTask later requires that path to exist.
                val tempTorrent = File(context.cacheDir, "local_bt_${System.currentTimeMillis()}.torrent")

                torrentFile.inputStream().use { input ->
                    tempTorrent.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }

                // A missing or zero-byte copy counts as a failure. The thrown exception ends in
                // the catch below, which shows a toast.
                if (!tempTorrent.exists() || tempTorrent.length() == 0L) {
                    throw Exception("种子副本创建失败")
                }

                Log.d(TAG, "✅ 种子副本已创建")

                // A short pause between writing the copy and handing it to the SDK.
                Thread.sleep(500)

                Log.d(TAG, "🚀 创建种子任务...")
                val newTaskId = XLTaskHelper.instance().addTorrentTask(
                    tempTorrent.absolutePath,
                    downloadDir.absolutePath,
                    fileIndex
                )

                Log.d(TAG, "📊 addTorrentTask 返回: $newTaskId")

                // Result handling is posted to the main looper because Toast.makeText needs a
                // thread with a Looper, and because onTaskAdded and the record write then run on
                // the main thread.
                Handler(Looper.getMainLooper()).post {
                    if (newTaskId <= 0) {
                        // Maps -1 and the listed SDK codes to readable messages. Any other value
                        // is shown as the raw code.
                        val errorMessage = when (newTaskId.toInt()) {
                            -1 -> "创建任务失败，请稍后重试"
                            9102 -> "Thunder SDK 未初始化"
                            9104 -> "任务已存在"
                            9110 -> "磁盘空间不足"
                            9112 -> "种子文件格式错误"
                            9113 -> "文件索引无效 (索引: $fileIndex)"
                            else -> "创建任务失败（错误码：$newTaskId）"
                        }

                        Log.e(TAG, "❌ 创建任务失败: $errorMessage")
                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
                    } else {
                        Log.d(TAG, "✅ 种子任务创建成功: taskId=$newTaskId")

                        // The key uses "-torrent-" with the task ID as its last segment, for
                        // example "download_100-torrent-88", which the V2 methods can parse.
                        val fileContentId = "$contentId-torrent-$newTaskId"
                        taskIdMap[fileContentId] = newTaskId

                        // The stored path is built as the download folder plus the sub-file name
                        // from the dialog. This path is what the cancel methods pass to deleteTask
                        // and what restartTorrentTask matches by name.
                        val filePath = File(downloadDir, fileName).absolutePath
                        userDataManager.addDownloadRecord(
                            contentId = fileContentId,
                            title = fileName,
                            filePath = filePath,
                            fileSize = 0,
                            status = 0,
                            downloadUrl = torrentPath,
                            isM3u8 = false
                        )

                        Toast.makeText(context, "开始下载：$fileName", Toast.LENGTH_SHORT).show()
                        // Unlike the magnet path, onTaskAdded here reports the BT task that
                        // downloads the chosen file, and it is called on the main thread.
                        onTaskAdded?.invoke(newTaskId)
                    }
                }

            } catch (e: Exception) {
                // Copy errors, an interrupted sleep and SDK exceptions all end here with a toast.
                // The caller's onError is not reached from this thread.
                Log.e(TAG, "❌ 从本地种子创建任务异常", e)

                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "下载失败：${e.message}", Toast.LENGTH_LONG).show()
                }
            }
        }.start()
    }
    /**
     * 添加普通HTTP下载任务
     */
    private fun addDirectTask(
        url: String,
        title: String,
        contentId: String,
        onTaskAdded: ((Long) -> Unit)?,
        onError: ((String) -> Unit)?
    ) {
        // Creates the task synchronously on the calling thread, so onTaskAdded or onError fires
        // before this method returns.
        try {
            val fileDir = File(downloadPath)
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }

            // 获取文件名
            val fileName = XLTaskHelper.instance().getFileName(url)
            // The file name the SDK takes from the URL is used first. If it is empty, the name is
            // built from the title and a guessed extension, for example title "Movie" and a URL
            // holding ".mkv" give "Movie.mkv".
            val finalFileName = if (fileName.isNotEmpty()) {
                fileName
            } else {
                "$title.${getExtensionFromUrl(url)}"
            }

            Log.d(TAG, "添加下载任务：$url -> $finalFileName")

            // 添加迅雷下载任务
            val taskId = XLTaskHelper.instance().addThunderTask(
                url,
                fileDir.absolutePath,
                finalFileName
            )

            // A task ID of zero or below is treated as an error value and mapped to a message.
            // Nothing is recorded in that case.
            if (taskId <= 0) {
                // 返回值 <= 0 表示创建失败，返回值是错误码
                val errorMessage = when (taskId.toInt()) {
                    9102 -> "Thunder SDK未初始化"
                    9110 -> "磁盘空间不足"
                    9112 -> "下载链接格式错误"
                    9113 -> "不支持此下载协议"
                    else -> "创建下载任务失败（错误码：$taskId）"
                }
                onError?.invoke(errorMessage)
                return
            }

            Log.d(TAG, "任务创建成功: taskId=$taskId")

            // 保存contentId到taskId的映射
            val uniqueContentId = "$contentId-task-$taskId"
            taskIdMap[uniqueContentId] = taskId
            Log.d(TAG, "添加映射: $uniqueContentId -> $taskId")

            // 保存下载记录
            val filePath = File(fileDir, finalFileName).absolutePath
            // The record starts with size 0 and status 0. updateAllProgressV2 fills in the real
            // size, progress and downloaded bytes on later runs.
            userDataManager.addDownloadRecord(
                contentId = uniqueContentId,
                title = title,
                filePath = filePath,
                fileSize = 0, // 先设为0，后续更新
                status = 0,
                downloadUrl = url
            )

            onTaskAdded?.invoke(taskId)

        } catch (e: Exception) {
            Log.e(TAG, "添加下载任务失败", e)
            onError?.invoke("添加下载失败：${e.message}")
        }
    }

    /**
     * 暂停下载
     */
    fun pauseDownload(contentId: String): Boolean {
        // Looks the task up only in taskIdMap, so it returns false for keys missing from the map,
        // for example before rebuildTaskIdMap has run. Status 3 is the paused value that
        // updateAllProgressV2 leaves alone.
        return try {
            val taskId = taskIdMap[contentId]
            if (taskId == null) {
                Log.w(TAG, "未找到taskId: $contentId")
                return false
            }

            // The progress saved with the pause is read only after this stop call, through
            // getTaskProgress and the same map entry.
            XLTaskHelper.instance().stopTask(taskId)

            // 更新下载状态
            userDataManager.updateDownloadStatus(contentId, 3, getTaskProgress(contentId))

            Log.d(TAG, "暂停成功: taskId=$taskId, contentId=$contentId")
            true
        } catch (e: Exception) {
            Log.e(TAG, "暂停下载异常", e)
            false
        }
    }

    /**
     * 恢复下载
     */
    fun resumeDownload(contentId: String): Boolean {
        // Restarts the mapped task and resets the record to status 0 with progress 0. The real
        // progress comes back on the next updateAllProgressV2 run.
        return try {
            val taskId = taskIdMap[contentId]
            if (taskId == null) {
                Log.w(TAG, "未找到taskId: $contentId")
                return false
            }

            XLTaskHelper.instance().startTask(taskId)

            // 更新下载状态
            userDataManager.updateDownloadStatus(contentId, 0, 0)

            Log.d(TAG, "恢复成功: taskId=$taskId")
            true
        } catch (e: Exception) {
            Log.e(TAG, "恢复下载异常", e)
            false
        }
    }

    /**
     * 从下载记录重建taskIdMap
     */
    fun rebuildTaskIdMap() {
        // The map is cleared first, so entries for tasks that are no longer downloading are
        // dropped. Only the records returned by getDownloadingRecords are mapped back in.
        try {
            taskIdMap.clear()

            val downloadingTasks = userDataManager.getDownloadingRecords()
            Log.d(TAG, "重建taskIdMap，共${downloadingTasks.size}个任务")

            downloadingTasks.forEach { item ->
                // 从contentId中解析taskId
                // contentId格式: "${contentId}-task-${taskId}" 或 "${contentId}-magnet-${taskId}"
                val parts = item.contentId.split("-")
                // For example, "download_100-task-42" splits into three parts and maps to 42. A
                // key with fewer than three segments is skipped without a log, and a non-numeric
                // last segment is logged and skipped. Magnet records come back under their full
                // record key, not the "-magnet" map key.
                if (parts.size >= 3) {
                    val taskIdStr = parts.last()
                    try {
                        val taskId = taskIdStr.toLong()
                        taskIdMap[item.contentId] = taskId
                        Log.d(TAG, "重建映射: ${item.contentId} -> $taskId")
                    } catch (e: NumberFormatException) {
                        Log.e(TAG, "解析taskId失败: ${item.contentId}", e)
                    }
                }
            }

            Log.d(TAG, "taskIdMap重建完成，共${taskIdMap.size}个映射")
        } catch (e: Exception) {
            Log.e(TAG, "重建taskIdMap失败", e)
        }
    }

    /**
     * 取消下载
     */
    fun cancelDownload(contentId: String): Boolean {
        // With no mapping, only the record is deleted and the method still returns true. If an SDK
        // call throws, the record and the mapping are kept and it returns false.
        return try {
            val taskId = taskIdMap[contentId]
            if (taskId == null) {
                Log.w(TAG, "未找到taskId: $contentId")
                // 即使找不到taskId，也要删除数据库记录
                userDataManager.deleteDownloadRecord(contentId)
                return true
            }

            // 获取文件路径用于删除
            val downloadItems = userDataManager.getDownloadRecords()
            val item = downloadItems.find { it.contentId == contentId }

            // When a record exists, its filePath goes to deleteTask along with the task ID.
            // Without a record, only removeTask is called with the task ID.
            if (item != null) {
                // 删除任务和文件
                XLTaskHelper.instance().deleteTask(taskId, item.filePath)
            } else {
                XLTaskHelper.instance().removeTask(taskId)
            }

            // 删除下载记录
            userDataManager.deleteDownloadRecord(contentId)

            // 从映射表中删除
            taskIdMap.remove(contentId)

            Log.d(TAG, "取消成功: taskId=$taskId")
            true
        } catch (e: Exception) {
            Log.e(TAG, "取消下载异常", e)
            false
        }
    }

    /**
     * 获取下载进度
     */
    fun getTaskProgress(contentId: String): Int {
        // Gives a whole percentage, rounded down, computed in Long before the division. For
        // example, 150 of 400 bytes gives 15000 / 400 = 37, and an unknown or zero file size gives
        // 0.
        return try {
            val taskId = taskIdMap[contentId]
            if (taskId == null) return 0

            val taskInfo: XLTaskInfo = XLTaskHelper.instance().getTaskInfo(taskId)
            if (taskInfo.mFileSize > 0) {
                ((taskInfo.mDownloadSize * 100) / taskInfo.mFileSize).toInt()
            } else {
                0
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取进度异常", e)
            0
        }
    }

    /**
     * 🔧 从种子下载指定文件
     */
    internal fun startTorrentSubFileDownload(
        torrentPath: String,
        fileIndex: Int,
        fileName: String,
        originalTitle: String,
        contentId: String,
        magnetTaskId: Long
    ) {
        // Called from the dialog callback on the main thread. Only the file check and folder
        // creation run there, and the slow sequence runs on a new thread. On success that sequence
        // sleeps at least 0.3 + 1 + 5 × 0.8 + 5 = 10.3 seconds before the BT task is created.
        try {
            val torrentFile = File(torrentPath)
            if (!torrentFile.exists()) {
                Log.e(TAG, "❌ 种子文件不存在: $torrentPath")
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "种子文件不存在", Toast.LENGTH_LONG).show()
                }
                return
            }

            val downloadDir = File(downloadPath)
            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
            }

            Thread {
                try {
                    // ==================== 阶段0：永久备份原始种子 ====================
                    Log.d(TAG, "📋 [阶段0] 备份种子文件...")

                    // The backup goes into a hidden ".torrents" folder under the download
                    // directory and not the cache. Its name joins the current milliseconds with a
                    // random number from 0 to 9999, so each backup gets its own name.
                    val permanentTorrentDir = File(downloadDir, ".torrents")
                    if (!permanentTorrentDir.exists()) {
                        permanentTorrentDir.mkdirs()
                    }

                    val torrentBackup = File(
                        permanentTorrentDir,
                        "bt_backup_${System.currentTimeMillis()}_${(Math.random() * 10000).toInt()}.torrent"
                    )

                    // 🔥 完全复制并 flush
                    torrentFile.inputStream().use { input ->
                        torrentBackup.outputStream().use { output ->
                            input.copyTo(output)
                            // Flushed inside use so the bytes are written before the size check
                            // below. Closing the stream also flushes.
                            output.flush()
                        }
                    }

                    // 🔥 等待文件系统同步
                    Thread.sleep(300)

                    // 🔥 验证备份文件完整性
                    if (!torrentBackup.exists() || torrentBackup.length() == 0L) {
                        // An empty backup aborts the whole sequence before the magnet task is
                        // touched, so nothing has been deleted yet.
                        throw Exception("种子备份失败")
                    }

                    Log.d(TAG, """
                    ✅ 种子已备份:
                      原路径: $torrentPath
                      备份路径: ${torrentBackup.absolutePath}
                      大小: ${torrentBackup.length()} 字节
                """.trimIndent())

                    // ==================== 阶段1：彻底停止和删除磁力任务 ====================
                    Log.d(TAG, "🧹 [阶段1] 彻底删除磁力任务: magnetTaskId=$magnetTaskId")

                    try {
                        // This local downloadPath hides the field of the same name and holds the
                        // torrent's own folder, which is the cache "torrents" folder on the magnet
                        // path. deleteTask is given that folder, which is why the torrent was
                        // backed up first.
                        val downloadPath = torrentFile.parent ?: context.cacheDir.absolutePath
                        XLTaskHelper.instance().deleteTask(magnetTaskId, downloadPath)
                        Log.d(TAG, "  ✅ deleteTask 完成（原种子文件会被删除）")
                        Thread.sleep(1000)
                    } catch (e: Exception) {
                        // If deleteTask throws, the task is stopped and removed instead, with
                        // pauses between the steps. A failure there is only logged, and the
                        // sequence continues.
                        Log.w(TAG, "  ⚠️ deleteTask 失败", e)
                        try {
                            XLTaskHelper.instance().stopTask(magnetTaskId)
                            Thread.sleep(300)
                            XLTaskHelper.instance().removeTask(magnetTaskId)
                            Thread.sleep(500)
                        } catch (e2: Exception) {
                            Log.w(TAG, "  ⚠️ removeTask 也失败", e2)
                        }
                    }

                    // The magnet map key and placeholder record are removed here using the keys
                    // addMagnetTask made. From this point the placeholder is gone whether or not
                    // the BT task is later created.
                    val magnetKey = "$contentId-magnet"
                    taskIdMap.remove(magnetKey)
                    try {
                        userDataManager.deleteDownloadRecord("$magnetKey-$magnetTaskId")
                    } catch (e: Exception) {
                        Log.w(TAG, "清理数据库失败", e)
                    }

                    // ==================== 阶段2：强力资源释放 ====================
                    Log.d(TAG, "♻️ [阶段2] 强力资源释放（5轮）...")

                    // Five rounds of GC, finalization and an 800 ms sleep, about 4 seconds in all,
                    // on the worker thread.
                    for (i in 1..5) {
                        System.gc()
                        System.runFinalization()
                        Thread.sleep(800)
                        Log.d(TAG, "  GC 第 $i 次完成")
                    }

                    // ==================== 阶段3：验证任务是否存在 ====================
                    Log.d(TAG, "🔍 [阶段3] 验证磁力任务是否删除...")

                    // Whether the task still exists is judged only by whether getTaskInfo throws:
                    // a normal return counts as still present, and any exception counts as
                    // deleted.
                    var magnetTaskExists = false
                    try {
                        val taskInfo = XLTaskHelper.instance().getTaskInfo(magnetTaskId)
                        magnetTaskExists = true
                        Log.w(TAG, "  ⚠️ 任务仍存在，状态: ${taskInfo.mTaskStatus}")
                    } catch (e: Exception) {
                        Log.d(TAG, "  ✅ 磁力任务已完全删除")
                    }

                    // At most one more stop and remove attempt follows, after a 3-second wait. The
                    // sequence carries on whether or not it works.
                    if (magnetTaskExists) {
                        Log.w(TAG, "  ⚠️ 任务仍存在，再等待3秒并重试...")
                        Thread.sleep(3000)
                        try {
                            XLTaskHelper.instance().stopTask(magnetTaskId)
                            Thread.sleep(500)
                            XLTaskHelper.instance().removeTask(magnetTaskId)
                            Thread.sleep(1000)
                            System.gc()
                            Thread.sleep(1000)
                        } catch (e: Exception) {
                            Log.e(TAG, "  ❌ 二次删除失败", e)
                        }
                    }

                    Log.d(TAG, """
                    📊 清理后状态:
                      TaskIdMap size: ${taskIdMap.size}
                      磁盘剩余: ${downloadDir.freeSpace / 1024 / 1024}MB
                """.trimIndent())

                    // 🔥 再次验证备份种子
                    Log.d(TAG, "🔍 [阶段4] 验证备份种子...")

                    // The backup is checked again after cleanup. It must exist, be readable and
                    // parse into at least one sub-file, or the exception ends in the worker's
                    // catch with a toast.
                    if (!torrentBackup.exists()) {
                        throw Exception("备份种子文件丢失")
                    }

                    if (!torrentBackup.canRead()) {
                        throw Exception("备份种子文件不可读")
                    }

                    // 🔥 尝试解析备份种子验证完整性
                    try {
                        val testInfo = XLTaskHelper.instance().getTorrentInfo(torrentBackup.absolutePath)
                        if (testInfo.mSubFileInfo.isEmpty()) {
                            throw Exception("备份种子解析为空")
                        }
                        Log.d(TAG, "  ✅ 备份种子有效，共 ${testInfo.mSubFileInfo.size} 个文件")
                    } catch (e: Exception) {
                        Log.e(TAG, "  ❌ 备份种子验证失败", e)
                        // The inner error is wrapped so the toast message includes its text.
                        throw Exception("备份种子损坏: ${e.message}")
                    }

                    // ==================== 阶段5：等待系统稳定 ====================
                    Log.d(TAG, "⏳ [阶段5] 最终等待（5秒）...")
                    // A last fixed 5-second pause before the SDK is asked to create the BT task.
                    Thread.sleep(5000)

                    // ==================== 阶段6：创建BT任务 ====================
                    Log.d(TAG, "🚀 [阶段6] 使用备份种子创建BT任务...")
                    Log.d(TAG, """
                    任务参数:
                      种子: ${torrentBackup.absolutePath}
                      目录: ${downloadDir.absolutePath}
                      索引: $fileIndex
                      文件: $fileName
                      当前任务数: ${taskIdMap.size}
                """.trimIndent())

                    // The BT task is built from the backup copy, so the record later stores the
                    // backup path as downloadUrl, and restartTorrentTask can reuse it after the
                    // cache copy is gone.
                    val newTaskId = XLTaskHelper.instance().addTorrentTask(
                        torrentBackup.absolutePath,
                        downloadDir.absolutePath,
                        fileIndex
                    )

                    Log.d(TAG, "📊 addTorrentTask 返回: $newTaskId")

                    // Only logs here. Every non-positive result is still passed to
                    // handleTorrentTaskResult, which decides the message.
                    if (newTaskId == -1L) {
                        Log.e(TAG, "❌ 创建BT任务仍然失败")
                    } else {
                        Log.d(TAG, "✅✅✅ BT任务创建成功: taskId=$newTaskId")
                    }

                    // The result is handled on the main looper because it shows toasts and writes
                    // the map and the record.
                    Handler(Looper.getMainLooper()).post {
                        handleTorrentTaskResult(
                            taskId = newTaskId,
                            fileIndex = fileIndex,
                            fileName = fileName,
                            contentId = contentId,
                            downloadDir = downloadDir,
                            torrentPath = torrentBackup.absolutePath
                        )
                    }

                } catch (e: Exception) {
                    // Any failure from the backup through task creation ends here. The magnet task
                    // and its placeholder may already be removed by this point.
                    Log.e(TAG, "❌ startTorrentSubFileDownload 异常", e)
                    e.printStackTrace()
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(context, "创建失败: ${e.message}", Toast.LENGTH_LONG).show()
                    }
                }
            }.start()

        } catch (e: Exception) {
            // Covers only the file check and folder creation before the thread starts. Exceptions
            // inside the thread are handled by its own catch.
            Log.e(TAG, "❌ 外层异常", e)
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, "准备失败", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * 🔧 任务创建结果处理（包含错误码说明）
     */
    private fun handleTorrentTaskResult(
        taskId: Long,
        fileIndex: Int,
        fileName: String,
        contentId: String,
        downloadDir: File,
        torrentPath: String
    ) {
        // Runs on the main looper. Zero or below is a failure and shows a toast, and nothing is
        // stored in the map or the records.
        if (taskId <= 0) {  // 🔥 任何负数或0都视为失败
            // The same code-to-message mapping as the local-torrent path, with the file index
            // added to the invalid-index message.
            val errorMessage = when (taskId.toInt()) {
                -1 -> "创建任务失败，请稍后重试"
                9102 -> "Thunder SDK 未初始化"
                9104 -> "任务已存在"
                9110 -> "磁盘空间不足"
                9112 -> "种子文件格式错误"
                9113 -> "文件索引无效 (索引: $fileIndex)"  // 🔥 显示具体索引
                else -> "创建任务失败（错误码：$taskId）"
            }

            Log.e(TAG, """
            ❌ 创建种子任务失败:
              错误码: $taskId
              错误信息: $errorMessage
              种子路径: $torrentPath
              文件索引: $fileIndex
        """.trimIndent())

            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()

        } else {
            Log.d(TAG, "✅ 种子任务创建成功: taskId=$taskId")

            // For example, base "download_100" and task 88 give "download_100-torrent-88", whose
            // last segment the V2 methods parse.
            val fileContentId = "$contentId-torrent-$taskId"
            taskIdMap[fileContentId] = taskId

            val filePath = File(downloadDir, fileName).absolutePath
            // downloadUrl holds the backup torrent path, which lets restartTorrentTask rebuild the
            // task from it later.
            userDataManager.addDownloadRecord(
                contentId = fileContentId,
                title = fileName,
                filePath = filePath,
                fileSize = 0,
                status = 0,
                downloadUrl = torrentPath,
                isM3u8 = false
            )

            Toast.makeText(context, "开始下载：$fileName", Toast.LENGTH_SHORT).show()
            Log.d(TAG, "✅ 任务创建完整流程完成")
        }
    }

    /**
     * 从URL获取文件扩展名
     */
    private fun getExtensionFromUrl(url: String): String {
        // Returns the first of the listed substrings found anywhere in the URL, query included,
        // checked in this order and defaulting to "mp4". For example, "x.avi?f=.mp4" gives "mp4"
        // because ".mp4" is checked first.
        return when {
            url.contains(".mp4") -> "mp4"
            url.contains(".mkv") -> "mkv"
            url.contains(".avi") -> "avi"
            url.contains(".rmvb") -> "rmvb"
            else -> "mp4"
        }
    }

    /**
     * 关闭SDK管理器（清理资源）
     */
    fun shutdown() {
        // Only clears the map. SDK tasks keep running, and map-based methods return false until
        // tasks are added again or rebuildTaskIdMap runs, while the V2 methods still work from the
        // record keys.
        try {
            // 清理映射表
            taskIdMap.clear()
        } catch (e: Exception) {
            Log.e(TAG, "关闭异常", e)
        }
    }

    /**
     * 获取当前所有下载任务的详细信息（用于调试）
     */
    fun getDownloadingTasksDebugInfo(): String {
        // Lists every map entry with its status and downloaded/total bytes, or the exception
        // message if getTaskInfo throws for that task.
        return buildString {
            appendLine("=== 下载任务调试信息 ===")
            appendLine("TaskIdMap size: ${taskIdMap.size}")
            taskIdMap.forEach { (contentId, taskId) ->
                appendLine("  $contentId -> $taskId")
                try {
                    val taskInfo = XLTaskHelper.instance().getTaskInfo(taskId)
                    appendLine("    Status: ${taskInfo.mTaskStatus}, Progress: ${taskInfo.mDownloadSize}/${taskInfo.mFileSize}")
                } catch (e: Exception) {
                    appendLine("    Error: ${e.message}")
                }
            }
        }
    }

    /**
     * ✅ 恢复下载（V2版本）
     * 支持从contentId解析taskId并恢复下载
     */
    fun resumeDownloadV2(contentId: String): Boolean {
        // Does not use taskIdMap. The task ID is read from the key, and if it cannot be parsed,
        // getTaskInfo throws, or any later step throws, the download is rebuilt from its stored
        // record.
        return try {
            // 从contentId解析taskId
            val taskId = extractTaskIdFromContentId(contentId)
            if (taskId == null) {
                Log.w(TAG, "无法解析taskId: $contentId")
                // 尝试从数据库重新创建任务
                return restartDownloadFromDatabase(contentId)
            }

            // 检查任务是否存在
            try {
                XLTaskHelper.instance().getTaskInfo(taskId)
            } catch (e: Exception) {
                // 任务不存在，尝试重新创建
                Log.w(TAG, "任务不存在，尝试重新创建: taskId=$taskId")
                return restartDownloadFromDatabase(contentId)
            }

            // startResult is only logged. The record is set back to status 0 whatever it holds.
            val startResult = XLTaskHelper.instance().startTask(taskId)

            // 更新数据库状态
            userDataManager.updateDownloadStatus(contentId, 0, 0)

            Log.d(TAG, "恢复成功: taskId=$taskId, startResult=$startResult")
            true
        } catch (e: Exception) {
            Log.e(TAG, "恢复下载异常", e)
            // 尝试从数据库重新创建
            restartDownloadFromDatabase(contentId)
        }
    }

    /**
     * 从数据库恢复任务
     */
    private fun restartDownloadFromDatabase(contentId: String): Boolean {
        // Only plain URL downloads are recreated. Magnet and .torrent records are marked status 2
        // and false is returned, because they need a new file choice.
        return try {
            Log.d(TAG, "从数据库重新创建任务: contentId=$contentId")

            // 从数据库获取任务信息
            val downloadItems = userDataManager.getDownloadRecords()
            val item = downloadItems.find { it.contentId == contentId }

            if (item == null) {
                Log.e(TAG, "数据库中未找到记录: $contentId")
                return false
            }

            // 获取旧任务ID
            val oldTaskId = extractTaskIdFromContentId(contentId)
            // The old SDK task is removed before the new one is created. A failure to remove it is
            // logged and ignored.
            if (oldTaskId != null) {
                try {
                    XLTaskHelper.instance().removeTask(oldTaskId)
                    Log.d(TAG, "删除旧任务: oldTaskId=$oldTaskId")
                } catch (e: Exception) {
                    Log.w(TAG, "删除旧任务失败（可能已不存在）", e)
                }
            }

            // The old mapping is dropped at this point, even if the later steps fail and the
            // record is marked status 2.
            taskIdMap.remove(contentId)

            // 重新创建下载任务
            val downloadUrl = item.downloadUrl
            if (downloadUrl.isNullOrEmpty()) {
                Log.e(TAG, "下载URL为空")
                userDataManager.updateDownloadStatus(contentId, 2, 0)
                return false
            }

            // 确定下载目录
            val saveDir = File(downloadPath)
            if (!saveDir.exists()) saveDir.mkdirs()

            // 从filePath 提取文件名
            val fileName = File(item.filePath).name


            // The file name comes from the stored filePath, so the new task writes the same file
            // name into the download folder.
            Log.d(TAG, "重新创建任务: url=$downloadUrl, fileName=$fileName")

            // 根据URL类型重新创建任务
            val newTaskId: Long = when {
                downloadUrl.startsWith("magnet:?") -> {
                    Log.w(TAG, "磁力链任务需要重新选择文件")
                    userDataManager.updateDownloadStatus(contentId, 2, 0)
                    return false
                }
                downloadUrl.endsWith(".torrent") -> {
                    Log.w(TAG, "种子任务需要重新选择文件")
                    userDataManager.updateDownloadStatus(contentId, 2, 0)
                    return false
                }
                else -> {
                    XLTaskHelper.instance().addThunderTask(downloadUrl, saveDir.absolutePath, fileName)
                }
            }

            // Zero or below is a failure. The old record stays but is marked status 2.
            if (newTaskId <= 0) {
                Log.e(TAG, "重新创建任务失败: taskId=$newTaskId")
                userDataManager.updateDownloadStatus(contentId, 2, 0)
                return false
            }

            Log.d(TAG, "任务重新创建成功: newTaskId=$newTaskId")

            // 生成新的唯一contentId
            val baseContentId = contentId.substringBeforeLast("-")
            // The new key keeps everything before the old key's last hyphen and appends "-task-"
            // and the new task ID, so the last segment is still the task ID that
            // extractTaskIdFromContentId reads.
            val newUniqueContentId = "$baseContentId-task-$newTaskId"

            // 删除旧记录
            userDataManager.deleteDownloadRecord(contentId)

            // 保存新记录
            userDataManager.addDownloadRecord(
                contentId = newUniqueContentId,
                title = item.title,
                thumbnailUrl = item.thumbnailUrl,
                filePath = item.filePath,
                fileSize = item.fileSize,
                status = 0,
                progress = item.progress,
                downloadUrl = item.downloadUrl,
                isM3u8 = item.isM3u8,
                sourceName = item.sourceName,
                episodeName = item.episodeName
            )

            // 如果有已下载大小，也要恢复
            if (item.downloadedSize > 0) {
                // The new record copies the old fields with status 0. The downloaded byte count is
                // written separately, and only when it is above zero.
                userDataManager.updateDownloadedSize(newUniqueContentId, item.downloadedSize)
            }

            // 更新映射表
            taskIdMap[newUniqueContentId] = newTaskId
            // The new key is mapped to the new task ID, so the map-based methods also work on the
            // recreated download.
            Log.d(TAG, "任务恢复成功: oldContentId=$contentId -> newContentId=$newUniqueContentId, taskId=$newTaskId")
            true

        } catch (e: Exception) {
            Log.e(TAG, "从数据库重建任务失败", e)
            false
        }
    }

    /**
     * ✅ 批量更新所有下载任务的进度（V2版本）
     * 定期调用此方法来刷新下载进度
     */
    fun updateAllProgressV2() {
        // Each downloading record's task ID comes from its key, and the SDK is asked for its
        // state. Errors for one task are logged per item, so the other tasks are still updated.
        try {
            val downloadingTasks = userDataManager.getDownloadingRecords()
            downloadingTasks.forEach { item ->
                val taskId = extractTaskIdFromContentId(item.contentId)
                if (taskId != null) {
                    try {
                        val taskInfo = XLTaskHelper.instance().getTaskInfo(taskId)

                        // 计算进度
                        val progress: Int = if (taskInfo.mFileSize > 0) {
                            ((taskInfo.mDownloadSize * 100) / taskInfo.mFileSize).toInt()
                        } else {
                            0
                        }

                        // 获取下载速度
                        val speed: Long = taskInfo.mDownloadSpeed

                        // Example: 300 of 1200 bytes gives progress 25. Status 2 writes status 1,
                        // progress 100 and downloaded bytes equal to the file size, and status 3
                        // writes status 2 with the last progress. Both drop the map entry.
                        when (taskInfo.mTaskStatus) {
                            2 -> {
                                // 下载完成
                                userDataManager.updateDownloadStatus(
                                    item.contentId,
                                    1, // 已完成
                                    100
                                )
                                // 保存最终文件大小
                                userDataManager.updateDownloadFileSize(
                                    item.contentId,
                                    taskInfo.mFileSize
                                )
                                // 🔥 关键：更新已下载大小 = 文件大小（下载完成）
                                userDataManager.updateDownloadedSize(
                                    item.contentId,
                                    taskInfo.mFileSize  // 下载完成时，已下载大小 = 总文件大小
                                )
                                // 从映射表中删除
                                taskIdMap.remove(item.contentId)
                            }
                            3 -> {
                                // 下载失败
                                userDataManager.updateDownloadStatus(
                                    item.contentId,
                                    2, // 失败
                                    progress
                                )
                                taskIdMap.remove(item.contentId)
                            }
                            else -> {
                                // 下载中或其他状态
                                if (item.status != 3) { // 如果不是暂停状态
                                    // Records already at status 3 (paused) are skipped, so a
                                    // paused download keeps the values pauseDownloadV2 saved.
                                    // Other records get status 0, progress, speed, total size and
                                    // downloaded bytes.
                                    userDataManager.updateDownloadStatusWithSpeed(
                                        item.contentId,
                                        0, // 下载中
                                        progress,
                                        speed
                                    )
                                    // 保存文件大小
                                    userDataManager.updateDownloadFileSize(
                                        item.contentId,
                                        taskInfo.mFileSize
                                    )
                                    // 🔥 关键：更新已下载大小（用于暂停/恢复）
                                    userDataManager.updateDownloadedSize(
                                        item.contentId,
                                        taskInfo.mDownloadSize  // 保存当前已下载大小
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "获取任务信息失败: taskId=$taskId", e)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "更新进度异常", e)
        }
    }

    /**
     * 格式化下载速度
     */
    private fun formatSpeed(bytesPerSecond: Long): String {
        // Byte thresholds use 1024 steps, and values of 1024 or more are shown with one decimal.
        // For example, 512 gives "512B/s" and 1536 gives "1.5 KB/s".
        return when {
            bytesPerSecond < 1024 -> "${bytesPerSecond}B/s"
            bytesPerSecond < 1024 * 1024 -> String.format("%.1f KB/s", bytesPerSecond / 1024.0)
            bytesPerSecond < 1024 * 1024 * 1024 -> String.format("%.1f MB/s", bytesPerSecond / (1024.0 * 1024))
            else -> String.format("%.1f GB/s", bytesPerSecond / (1024.0 * 1024 * 1024))
        }
    }

    /**
     * 从contentId解析taskId
     */
    private fun extractTaskIdFromContentId(contentId: String): Long? {
        // Returns the last hyphen segment as a Long when the key has at least three segments. For
        // example, "download_100-magnet-7" gives 7, and "a-b-c" gives null because "c" is not a
        // number.
        return try {
            // contentId格式: "${contentId}-task-${taskId}" 或 "${contentId}-magnet-${taskId}"
            val parts = contentId.split("-")
            if (parts.size >= 3) {
                parts.last().toLongOrNull()
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "解析contentId失败: $contentId", e)
            null
        }
    }

    /**
     * ✅ 暂停下载（V2版本）
     * 支持从contentId解析taskId并暂停下载
     */
    fun pauseDownloadV2(contentId: String): Boolean {
        // Progress and byte counts are read before stopTask, so the saved values match the moment
        // of the pause. If getTaskInfo throws, nothing is stopped and false is returned.
        return try {
            val taskId = extractTaskIdFromContentId(contentId)
            if (taskId == null) {
                Log.w(TAG, "无法解析taskId: $contentId")
                return false
            }

            // 先获取当前进度和已下载大小
            val taskInfo = XLTaskHelper.instance().getTaskInfo(taskId)
            val currentProgress = if (taskInfo.mFileSize > 0) {
                ((taskInfo.mDownloadSize * 100) / taskInfo.mFileSize).toInt()
            } else {
                0
            }

            // 停止任务
            XLTaskHelper.instance().stopTask(taskId)

            // 确保任务停止完成，等待200ms
            Thread.sleep(200)

            // 更新数据库状态
            userDataManager.updateDownloadStatus(
                contentId,
                3, // 暂停
                currentProgress
            )

            // 🔥 关键：保存已下载大小
            userDataManager.updateDownloadedSize(
                contentId,
                taskInfo.mDownloadSize
            )

            // 🔥 关键：保存文件总大小
            userDataManager.updateDownloadFileSize(
                contentId,
                taskInfo.mFileSize
            )

            Log.d(TAG, "暂停成功: taskId=$taskId, contentId=$contentId, progress=$currentProgress%, downloadedSize=${taskInfo.mDownloadSize}")
            true
        } catch (e: Exception) {
            Log.e(TAG, "暂停下载异常", e)
            false
        }
    }

    /**
     * ✅ 取消/删除下载（V2版本）
     * 支持从contentId解析taskId并取消/删除下载
     */
    fun cancelDownloadV2(contentId: String): Boolean {
        // Does the same work as cancelDownload, but reads the task ID from the key rather than
        // from the map. A key that cannot be parsed still has its record deleted, and the method
        // returns true.
        return try {
            val taskId = extractTaskIdFromContentId(contentId)
            if (taskId == null) {
                Log.w(TAG, "无法解析taskId: $contentId")
                // 即使找不到taskId，也要删除数据库记录
                userDataManager.deleteDownloadRecord(contentId)
                return true
            }

            // 获取文件路径用于删除
            val downloadItems = userDataManager.getDownloadRecords()
            val item = downloadItems.find { it.contentId == contentId }

            if (item != null) {
                // 删除任务和文件
                XLTaskHelper.instance().deleteTask(taskId, item.filePath)
            } else {
                XLTaskHelper.instance().removeTask(taskId)
            }

            // 删除下载记录
            userDataManager.deleteDownloadRecord(contentId)

            // 从映射表中删除
            taskIdMap.remove(contentId)

            Log.d(TAG, "取消成功: taskId=$taskId")
            true
        } catch (e: Exception) {
            Log.e(TAG, "取消下载异常", e)
            false
        }
    }
    /**
     * ✅ 获取任务进度（V2版本）
     * 支持从contentId解析taskId获取进度
     */
    fun getTaskProgressV2(contentId: String): Int {
        // Same integer percentage as getTaskProgress, rounded down, but the task ID comes from the
        // key rather than from the map. Any failure gives 0.
        return try {
            val taskId = extractTaskIdFromContentId(contentId)
            if (taskId == null) return 0

            val taskInfo = XLTaskHelper.instance().getTaskInfo(taskId)
            if (taskInfo.mFileSize > 0) {
                ((taskInfo.mDownloadSize * 100) / taskInfo.mFileSize).toInt()
            } else {
                0
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取进度异常", e)
            0
        }
    }

    /**
     * 重启种子任务
     */
    fun restartTorrentTask(contentId: String): Boolean {
        // Treats the record's downloadUrl as a local torrent path that must still exist. The old
        // task is stopped and removed, and about 2 seconds of sleeps run on the calling thread
        // before the new task is set up.
        return try {
            Log.d(TAG, "🔄 准备重启种子任务: $contentId")

            // 从数据库获取任务信息
            val downloadItems = userDataManager.getDownloadRecords()
            val item = downloadItems.find { it.contentId == contentId }

            if (item == null) {
                Log.e(TAG, "❌ 未找到任务记录: $contentId")
                return false
            }

            // 获取当前taskId
            val oldTaskId = extractTaskIdFromContentId(contentId)
            if (oldTaskId == null) {
                Log.e(TAG, "❌ 无法解析 taskId")
                return false
            }

            Log.d(TAG, "⏸️ 停止旧任务: taskId=$oldTaskId")
            try {
                XLTaskHelper.instance().stopTask(oldTaskId)
                Thread.sleep(500)

                Log.d(TAG, "🗑️ 删除旧任务...")
                XLTaskHelper.instance().removeTask(oldTaskId)
                Thread.sleep(500)

                Log.d(TAG, "✅ 旧任务已删除")
            } catch (e: Exception) {
                Log.w(TAG, "⚠️ 删除旧任务失败（可能已不存在）", e)
            }
            taskIdMap.remove(contentId)

            // 强制GC释放资源
            System.gc()
            Thread.sleep(1000)

            // 检查是否是本地种子文件
            val downloadUrl = item.downloadUrl
            // Records from the local path store the user's original torrent here, and records from
            // the magnet path store the backup in ".torrents". Both are checked with File.exists.
            if (!downloadUrl.isNullOrEmpty() && File(downloadUrl).exists()) {
                // 本地种子文件，重新解析并选择文件
                val torrentInfo = XLTaskHelper.instance().getTorrentInfo(downloadUrl)

                if (torrentInfo.mSubFileInfo.isEmpty()) {
                    Log.e(TAG, "❌ 种子文件无效")
                    return false
                }

                // 从filePath 辨别出原始文件名
                val fileName = File(item.filePath).name
                // The saved filePath name is matched against the torrent's sub-file names. The
                // matched sub-file's mRealIndex is used as the index, as in the dialog paths. If
                // nothing matches, the user picks again.
                val fileIndex = torrentInfo.mSubFileInfo.firstOrNull {
                    // Matches on the exact sub-file name. With several sub-files of the same name,
                    // the first one wins.
                    it.mFileName == fileName
                }?.mRealIndex ?: -1

                // -1 marks a failed match. In that case the user picks the file again, and true is
                // returned before any task has been created.
                if (fileIndex == -1) {
                    Log.e(TAG, "❌ 无法匹配文件: $fileName")
                    // 显示文件选择对话框
                    Handler(Looper.getMainLooper()).post {
                        TorrentFileSelectDialog.showFromTorrentPath(context, downloadUrl) { selectFile, _ ->
                            recreateTorrentTask(
                                torrentPath = downloadUrl,
                                fileIndex = selectFile.mRealIndex,
                                fileName = selectFile.mFileName,
                                oldRecord = item,
                                oldContentId = contentId
                            )
                        }
                    }
                    return true
                }

                Log.d(TAG, "🚀 重新创建任务: fileIndex=$fileIndex")
                // With a matched index, the task is recreated at once on a worker thread with the
                // same file name.
                recreateTorrentTask(downloadUrl, fileIndex, fileName, item, contentId)

            } else {
                // Without a usable local torrent there is nothing to rebuild from. The old task
                // has already been removed, and false is returned.
                Log.e(TAG, "❌ 种子文件不存在: $downloadUrl")
                Toast.makeText(context, "种子文件不存在，无法恢复", Toast.LENGTH_LONG).show()
                return false
            }

            true
        } catch (e: Exception) {
            Log.e(TAG, "❌ 重启种子任务失败", e)
            Toast.makeText(context, "重启失败: ${e.message}", Toast.LENGTH_LONG).show()
            false
        }
    }

    /**
     * 🔧 重新创建种子任务
     */
    internal fun recreateTorrentTask(
        torrentPath: String,
        fileIndex: Int,
        fileName: String,
        oldRecord: DownloadRecordItem,
        oldContentId: String
    ) {
        // Waits 2 seconds on a new thread, then creates the task. The old record is deleted only
        // when the new task ID is above zero, and otherwise it stays in place.
        Thread {
            try {
                // 等待 2 秒，让旧资源完全释放
                Log.d(TAG, "⏳ 等待资源释放 (2秒)...")
                Thread.sleep(2000)

                val downloadDir = File(downloadPath)
                if (!downloadDir.exists()) downloadDir.mkdirs()

                val newTaskId = XLTaskHelper.instance().addTorrentTask(
                    torrentPath,
                    downloadDir.absolutePath,
                    fileIndex
                )

                Handler(Looper.getMainLooper()).post {
                    if (newTaskId <= 0) {
                        Log.e(TAG, "❌ 重新创建任务失败: $newTaskId")
                        Toast.makeText(context, "重启失败，请手动删除后重新添加", Toast.LENGTH_LONG).show()
                        return@post
                    }

                    Log.d(TAG, "✅ 任务重新创建成功: newTaskId=$newTaskId")

                    // 删除旧记录
                    userDataManager.deleteDownloadRecord(oldContentId)

                    // 添加新记录
                    val newContentId = "${oldContentId.substringBeforeLast("-")}-torrent-$newTaskId"
                    // The new key keeps everything before the old key's last hyphen and appends
                    // "-torrent-" and the new ID, so its last segment is the new task ID. The
                    // record keeps the old file path, progress and metadata with status 0.
                    userDataManager.addDownloadRecord(
                        contentId = newContentId,
                        title = oldRecord.title,
                        thumbnailUrl = oldRecord.thumbnailUrl,
                        filePath = oldRecord.filePath,  // 保持原文件路径
                        fileSize = oldRecord.fileSize,
                        status = 0,
                        progress = oldRecord.progress,
                        downloadUrl = torrentPath,
                        isM3u8 = false,
                        sourceName = oldRecord.sourceName,
                        episodeName = oldRecord.episodeName
                    )

                    // 恢复已下载大小
                    if (oldRecord.downloadedSize > 0) {
                        // Downloaded bytes are copied over only when they are above zero, like in
                        // restartDownloadFromDatabase.
                        userDataManager.updateDownloadedSize(newContentId, oldRecord.downloadedSize)
                    }

                    taskIdMap[newContentId] = newTaskId

                    Toast.makeText(context, "任务已重启", Toast.LENGTH_SHORT).show()
                    Log.d(TAG, "✅ 种子任务重启完成: $oldContentId -> $newContentId")
                }

            } catch (e: Exception) {
                Log.e(TAG, "❌ recreateTorrentTask 异常", e)
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "重启失败: ${e.message}", Toast.LENGTH_LONG).show()
                }
            }
        }.start()
    }
}
