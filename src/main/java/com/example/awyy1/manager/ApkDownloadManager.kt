/*
 * Downloads an APK by trying a list of URLs in order, with up to three attempts per URL, and saves
 * it in a "downloads" folder under the app's external files directory. startDownload starts an IO
 * coroutine that walks the URLs and calls downloadWithRetry, which calls downloadFile for the HTTP
 * transfer. Progress and the final result are posted back on the main thread. cancelDownload sets
 * the shared isCancelled flag, which is checked between URLs, between attempts and between buffer
 * reads. installApk opens the system installer through a FileProvider URI, and cleanOldApkFiles
 * deletes every .apk left in the folder.
 */
package com.example.awyy1.manager

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * APK下载管理器
 * 负责下载APK文件、保存到外部文件目录；安装由调用方校验后进行
 */
class ApkDownloadManager(private val context: Context) {
    
    companion object {
        private const val TAG = "ApkDownloadManager"
        /**
         * Timeouts are in milliseconds. A read that stalls for more than 30 s raises
         * SocketTimeoutException, which downloadWithRetry retries.
         */
        private const val CONNECT_TIMEOUT = 15000 // 连接超时15秒
        private const val READ_TIMEOUT = 30000 // 读取超时30秒
        private const val BUFFER_SIZE = 8192 // 缓冲区大小
        /**
         * Counts total attempts per URL, not extra retries: three calls to downloadFile with two 2
         * s pauses between them.
         */
        private const val MAX_RETRY_COUNT = 3 // 最大重试次数
        private const val RETRY_DELAY = 2000L // 重试延迟2秒
    }

    /**
     * Holds the running download coroutine. It is replaced on every startDownload and cleared by
     * cancelDownload.
     */
    private var downloadJob: Job? = null
    /**
     * Read by all three download levels. It is reset to false only at the start of startDownload.
     */
    private var isCancelled = false

    /**
     * 开始下载APK
     * @param downloadUrls 下载地址列表（按优先级排序）
     * @param versionName 版本名称
     * @param onProgress 进度回调 (进度百分比 0-100, 已下载字节数, 总字节数)
     * @param onComplete 完成回调 (是否成功, 文件路径)
     */
    fun startDownload(
        downloadUrls: List<String>,
        versionName: String,
        onProgress: (Int, Long, Long) -> Unit,
        onComplete: (Boolean, String?) -> Unit
    ) {
        // Stops any earlier download so only one job writes and reports at a time. The flag must
        // be reset afterwards because cancelDownload sets it to true.
        cancelDownload()
        isCancelled = false

        // A new scope is created for each download and is not tied to any lifecycle. Only
        // downloadJob keeps a reference to it.
        downloadJob = CoroutineScope(Dispatchers.IO).launch {
            for ((index, url) in downloadUrls.withIndex()) {
                // Reports a cancel seen between URLs. This includes the case where
                // downloadWithRetry returned null because it was cancelled.
                if (isCancelled) {
                    withContext(Dispatchers.Main) {
                        onComplete(false, null)
                    }
                    return@launch
                }

                Log.d(TAG, "尝试下载地址${index + 1}/${downloadUrls.size}: $url")
                
                try {
                    val filePath = downloadWithRetry(
                        downloadUrl = url,
                        versionName = versionName,
                        onProgress = onProgress
                    )
                    
                    // A null path only comes from a cancel inside downloadWithRetry. The loop then
                    // moves to the next index, where the check above ends the run with
                    // onComplete(false).
                    if (filePath != null) {
                        // 下载成功
                        Log.i(TAG, "✅ 下载成功: $filePath")
                        // 安装由调用方在校验包名与签名后进行
                        withContext(Dispatchers.Main) {
                            onComplete(true, filePath)
                        }
                        return@launch
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "下载地址${index + 1}失败: ${e.message}")
                    // Only exceptions that outlasted all retries reach this point. For example,
                    // with two URLs, a failure on index 0 waits 1 s and tries index 1, while a
                    // failure on index 1 breaks out to the shared failure report. A cancellation
                    // thrown by downloadFile also lands here and breaks, because isCancelled is
                    // true.
                    if (isCancelled || index == downloadUrls.size - 1) {
                        // 最后一个地址也失败了，或者用户取消
                        break
                    }
                    // 继续尝试下一个地址
                    delay(1000)
                }
            }
            
            // 所有地址都失败了
            Log.e(TAG, "❌ 所有下载地址均失败")
            // Reached after every URL failed or after a break. Success paths return earlier, so
            // this failure callback never follows a success callback.
            withContext(Dispatchers.Main) {
                onComplete(false, null)
            }
        }
    }

    /**
     * 带重试机制的下载
     */
    private suspend fun downloadWithRetry(
        downloadUrl: String,
        versionName: String,
        onProgress: (Int, Long, Long) -> Unit
    ): String? {
        var retryCount = 0
        var lastException: Exception? = null
        
        // Timeouts and other IOExceptions are retried, including the non-200 status, unknown
        // length and size-mismatch errors thrown below. Any other exception is rethrown at once.
        // SocketTimeoutException is a subclass of IOException, so its separate catch only changes
        // the log message.
        while (retryCount < MAX_RETRY_COUNT) {
            if (isCancelled) return null
            
            retryCount++
            Log.d(TAG, "开始下载 (尝试 $retryCount/$MAX_RETRY_COUNT)")
            
            try {
                val filePath = downloadFile(downloadUrl, versionName, onProgress)
                return filePath
            } catch (e: SocketTimeoutException) {
                lastException = e
                Log.w(TAG, "下载超时，准备重试 ($retryCount/$MAX_RETRY_COUNT)")
                // There is no wait after the final attempt, so the loop exits straight into the
                // throw below.
                if (retryCount < MAX_RETRY_COUNT) {
                    delay(RETRY_DELAY)
                }
            } catch (e: IOException) {
                lastException = e
                Log.w(TAG, "IO异常，准备重试 ($retryCount/$MAX_RETRY_COUNT): ${e.message}")
                if (retryCount < MAX_RETRY_COUNT) {
                    delay(RETRY_DELAY)
                }
            } catch (e: Exception) {
                // 其他异常不重试
                Log.e(TAG, "下载失败（不可重试）: ${e.message}", e)
                throw e
            }
        }
        
        // After three retryable failures the last one is rethrown, which lets startDownload move
        // to the next URL.
        throw lastException ?: Exception("下载失败：未知错误")
    }

    /**
     * 下载文件
     */
    private suspend fun downloadFile(
        downloadUrl: String,
        versionName: String,
        onProgress: (Int, Long, Long) -> Unit
    ): String {
        var inputStream: BufferedInputStream? = null
        var outputStream: FileOutputStream? = null
        var connection: HttpURLConnection? = null

        try {
            // 创建下载目录
            val outputDir = File(context.getExternalFilesDir(null), "downloads")
            if (!outputDir.exists()) {
                outputDir.mkdirs()
            }

            // 生成文件名
            val fileName = "app_v${versionName}_${System.currentTimeMillis()}.apk"
            val outputFile = File(outputDir, fileName)

            // 如果文件已存在，先删除
            if (outputFile.exists()) {
                outputFile.delete()
            }

            Log.d(TAG, "========================================")
            Log.d(TAG, "📥 开始下载APK")
            Log.d(TAG, "下载URL: $downloadUrl")
            Log.d(TAG, "保存路径: ${outputFile.absolutePath}")
            Log.d(TAG, "========================================")

            // 打开连接
            connection = URL(downloadUrl).openConnection() as HttpURLConnection
            connection.apply {
                connectTimeout = CONNECT_TIMEOUT
                readTimeout = READ_TIMEOUT
                requestMethod = "GET"
                doInput = true
                setRequestProperty("User-Agent", "Mozilla/5.0")
            }

            connection.connect()

            val responseCode = connection.responseCode
            // Any status other than 200, including 206 partial content, becomes an IOException and
            // is retried.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP错误代码: $responseCode")
            }

            // contentLength is -1 when the server sends no length or the length exceeds the Int
            // range, so such responses are rejected here. A known length is also needed for the
            // percentage and for the final size check.
            val fileLength = connection.contentLength.toLong()
            
            if (fileLength <= 0) {
                throw IOException("无法获取文件大小")
            }
            
            Log.d(TAG, "文件大小: ${fileLength / 1024 / 1024}MB")

            // 下载文件
            inputStream = BufferedInputStream(connection.inputStream, BUFFER_SIZE)
            outputStream = FileOutputStream(outputFile)

            val buffer = ByteArray(BUFFER_SIZE)
            var totalBytesRead = 0L
            var bytesRead: Int
            var startTime = System.currentTimeMillis()
            var lastProgressTime = startTime
            var lastProgress = 0

            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                // 检查是否取消
                if (isCancelled) {
                    outputFile.delete()
                    throw CancellationException("下载已取消")
                }

                outputStream.write(buffer, 0, bytesRead)
                totalBytesRead += bytesRead

                // 计算进度
                val progress = ((totalBytesRead * 100) / fileLength).toInt()
                val currentTime = System.currentTimeMillis()
                
                // 进度变化或每500ms更新一次
                if (progress != lastProgress || currentTime - lastProgressTime > 500) {
                    withContext(Dispatchers.Main) {
                        onProgress(progress, totalBytesRead, fileLength)
                    }
                    
                    lastProgressTime = currentTime
                    lastProgress = progress
                    
                    // 打印到日志
                    val elapsedTime = (currentTime - startTime) / 1000.0
                    // Example: 5,120,000 bytes after 10 s gives 5,120,000 / 1024 / 10 = 500 KB/s.
                    // When no time has elapsed yet, the speed is reported as 0.
                    val downloadSpeed = if (elapsedTime > 0) (totalBytesRead / 1024.0 / elapsedTime).toInt() else 0
                    Log.d(TAG, "进度: $progress% (${totalBytesRead / 1024}KB/${fileLength / 1024}KB) 速度: ${downloadSpeed}KB/s")
                }
            }

            outputStream.flush()
            // Forces the bytes to storage before the size comparison and before the caller reads
            // the file.
            outputStream.fd.sync() // 确保数据写入磁盘

            // 检查文件大小
            if (outputFile.length() != fileLength) {
                throw IOException("文件大小不匹配: 期望${fileLength}, 实际${outputFile.length()}")
            }

            Log.d(TAG, "========================================")
            Log.d(TAG, "✅ 下载完成")
            Log.d(TAG, "文件路径: ${outputFile.absolutePath}")
            Log.d(TAG, "文件大小: ${outputFile.length() / 1024}KB")
            Log.d(TAG, "========================================")

            return outputFile.absolutePath
            
        } finally {
            // 清理资源
            outputStream?.close()
            inputStream?.close()
            connection?.disconnect()
        }
    }

    /**
     * 安装APK
     */
    private fun installApk(filePath: String) {
        try {
            val file = File(filePath)
            if (!file.exists()) {
                Log.e(TAG, "❌ APK文件不存在: $filePath")
                return
            }

            Log.d(TAG, "========================================")
            Log.d(TAG, "📦 准备安装APK")
            Log.d(TAG, "文件路径: $filePath")
            Log.d(TAG, "文件大小: ${file.length() / 1024}KB")
            Log.d(TAG, "Android版本: ${Build.VERSION.SDK_INT}")
            Log.d(TAG, "========================================")

            val intent = Intent(Intent.ACTION_VIEW).apply {
                // NEW_TASK lets startActivity work from a non-Activity context. The read grant
                // lets the installer open the content URI.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }

            // 使用FileProvider
            val apkUri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
            Log.d(TAG, "✅ 使用FileProvider URI: $apkUri")

            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            context.startActivity(intent)

            Log.d(TAG, "✅ 已启动安装界面")
            
        } catch (e: Exception) {
            Log.e(TAG, "❌ 安装APK失败", e)
            Log.e(TAG, "错误详情: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 取消下载
     */
    fun cancelDownload() {
        // The flag is set before the job is cancelled so that every polling check sees it. With no
        // job running, this call only sets the flag, which startDownload resets.
        isCancelled = true
        downloadJob?.cancel()
        downloadJob = null
        Log.d(TAG, "下载任务已取消")
    }

    /**
     * 清理旧的APK文件
     */
    fun cleanOldApkFiles() {
        try {
            val downloadDir = File(context.getExternalFilesDir(null), "downloads")
            if (downloadDir.exists() && downloadDir.isDirectory) {
                // Deletes every .apk in the folder, including a file a finished download has just
                // returned. listFiles returns null if the folder cannot be read, and the ?. skips
                // that case.
                downloadDir.listFiles { file -> file.name.endsWith(".apk") }
                    ?.forEach { file ->
                        val deleted = file.delete()
                        Log.d(TAG, "清理旧APK: ${file.name}, 结果: $deleted")
                    }
            }
        } catch (e: Exception) {
            Log.e(TAG, "清理旧APK文件失败", e)
        }
    }
}
