/*
 * Fetches images over HTTP, turns the response bytes into image data according to an encryption
 * type, decodes them to a Bitmap and re-encodes them as JPEG into a Pictures subfolder. Data flows
 * from the public download methods through downloadAndDecryptImage to saveBitmapToGallery, and
 * results come back through callbacks run on the main thread. Every task runs as a coroutine in
 * one IO scope and is tracked in activeDownloads until it finishes. cancelAll stops the tracked
 * tasks, and shutdown also cancels the scope itself.
 */
package com.example.awyy1.download

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.example.awyy1.util.DiskCachedMediaLoader
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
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

/**
 * 图片下载管理器
 * 支持加密图片下载、解密、保存到相册
 */
class ImageDownloadManager(private val context: Context) {

    companion object {
        private const val TAG = "ImageDownloadManager"
        /**
         * Both save branches place this folder under the public Pictures directory.
         */
        private const val DOWNLOAD_FOLDER = "MacCMS/Pictures"

        // AES 解密密钥
        private const val SECRET_KEY = "YourSecretKey123"
        private const val IV = "YourIV1234567890"
        private const val ALGORITHM = "AES"
        /**
         * CBC mode needs a 16-byte IV, or init throws. PKCS5 padding means doFinal checks and
         * strips the padding.
         */
        private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    }

    /**
     * SupervisorJob keeps one failing download from cancelling the other children of this scope.
     */
    private val downloadScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 记录下载中的任务
    private val activeDownloads = ConcurrentHashMap<String, Job>()

    /**
     * 下载单张图片并保存到相册
     * @param imageUrl 图片URL
     * @param encryptionType 加密类型
     * @param fileName 文件名
     * @param onSuccess 成功回调
     * @param onError 失败回调
     */
    fun downloadSingleImage(
        imageUrl: String,
        encryptionType: DiskCachedMediaLoader.EncryptionType,
        fileName: String = "image_${System.currentTimeMillis()}.jpg",
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        // Ids are timestamps, so two calls in the same millisecond share one key and the map keeps
        // only the later Job.
        val taskId = "single_${System.currentTimeMillis()}"
        // LAZY start lets the Job be put into activeDownloads before its body runs. Otherwise a
        // quick failure could run the finally removal before the put and leave a stale entry.
        val job = downloadScope.launch(start = CoroutineStart.LAZY) {
            try {
                val bitmap = downloadAndDecryptImage(imageUrl, encryptionType)
                val savedPath = saveBitmapToGallery(bitmap, fileName)
                // savedPath is a content URI string on Android 10+ and an absolute file path below
                // that.
                withContext(Dispatchers.Main) { onSuccess(savedPath) }
            } catch (e: Exception) {
                Log.e(TAG, "下载失败", e)
                // An exception without a message falls back to the fixed text.
                withContext(Dispatchers.Main) { onError(e.message ?: "下载失败") }
            } finally {
                // Runs on success, failure and cancellation, so finished tasks leave the map.
                activeDownloads.remove(taskId)
            }
        }
        activeDownloads[taskId] = job
        job.start()
    }

    /**
     * 批量下载图片列表
     * @param imageUrls 图片URL列表
     * @param encryptionType 加密类型
     * @param titlePrefix 标题前缀
     * @param onProgress 进度回调 (current, total)
     * @param onComplete 完成回调 (success, failed)
     * @param onError 错误回调
     */
    fun downloadAllImages(
        imageUrls: List<String>,
        encryptionType: DiskCachedMediaLoader.EncryptionType,
        titlePrefix: String = "image",
        onProgress: (Int, Int) -> Unit,
        onComplete: (Int, Int) -> Unit,
        onError: (String) -> Unit
    ) {
        val taskId = "batch_${System.currentTimeMillis()}"
        val job = downloadScope.launch(start = CoroutineStart.LAZY) {
            // These counters are only touched inside this one coroutine, so plain vars are enough.
            var successCount = 0
            var failCount = 0

            try {
                imageUrls.forEachIndexed { index, imageUrl ->
                    // 检查是否被取消
                    if (!isActive) {
                        Log.d(TAG, "批量下载已取消")
                        // Leaves the whole coroutine, so onComplete is not called, while the
                        // finally block still removes the task.
                        return@launch
                    }

                    // This per-image catch counts a failed image and moves on to the next one
                    // instead of ending the batch.
                    try {
                        val bitmap = downloadAndDecryptImage(imageUrl, encryptionType)
                        // Names use a 1-based index, e.g. prefix "image" at index 0 gives
                        // image_1.jpg.
                        val fileName = "${titlePrefix}_${index + 1}.jpg"
                        saveBitmapToGallery(bitmap, fileName)
                        successCount++
                        Log.d(TAG, "成功下载第 ${index + 1}/${imageUrls.size} 张")
                    } catch (e: Exception) {
                        Log.e(TAG, "下载第 ${index + 1} 张失败: ${e.message}")
                        failCount++
                    }

                    withContext(Dispatchers.Main) {
                        // Progress is reported after every image, whether it succeeded or failed.
                        // For three URLs this gives (1,3), (2,3) and (3,3).
                        onProgress(index + 1, imageUrls.size)
                    }

                    // 每张之间延迟
                    delay(800)
                }

                withContext(Dispatchers.Main) {
                    // When the loop finishes, successCount + failCount equals imageUrls.size.
                    onComplete(successCount, failCount)
                }
            } catch (e: Exception) {
                Log.e(TAG, "批量下载失败", e)
                withContext(Dispatchers.Main) {
                    onError(e.message ?: "批量下载失败")
                }
            } finally {
                activeDownloads.remove(taskId)
            }
        }
        activeDownloads[taskId] = job
        job.start()
    }

    /**
     * 下载并解密图片
     */
    private suspend fun downloadAndDecryptImage(
        imageUrl: String,
        encryptionType: DiskCachedMediaLoader.EncryptionType
    ): Bitmap = withContext(Dispatchers.IO) {
        // A malformed URL throws here, and the caller's catch reports it.
        val url = URL(imageUrl)
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.connectTimeout = 15000
        connection.readTimeout = 15000

        try {
            // Reading responseCode performs the request. Any status other than 200 is rejected,
            // other 2xx codes included.
            val responseCode = connection.responseCode
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw Exception("HTTP错误: $responseCode")
            }

            val inputStream = connection.inputStream
            // The whole body is held in memory before decryption.
            val data = inputStream.readBytes()

            val actualData = when (encryptionType) {
                DiskCachedMediaLoader.EncryptionType.OLD_STYLE -> {
                    Log.d(TAG, "使用旧版解密")
                    decryptOldStyle(data)
                }
                DiskCachedMediaLoader.EncryptionType.AES_ENCRYPTION -> {
                    Log.d(TAG, "使用AES解密")
                    decryptAES(data)
                }
                DiskCachedMediaLoader.EncryptionType.NONE -> {
                    data
                }
            }

            // decodeByteArray returns null for bytes it cannot decode, including the empty array
            // from decryptOldStyle, and that null becomes the decode exception.
            val bitmap = BitmapFactory.decodeByteArray(actualData, 0, actualData.size)
            bitmap ?: throw Exception("图片解码失败")
        } finally {
            // The connection is released on every path, including thrown exceptions.
            connection.disconnect()
        }
    }

    /**
     * 旧版解密（跳过前123字节）
     */
    private fun decryptOldStyle(data: ByteArray): ByteArray {
        // Drops a fixed 123-byte prefix. For example, 500 bytes become 377, and 123 bytes or fewer
        // become an empty array.
        return if (data.size > 123) {
            data.copyOfRange(123, data.size)
        } else {
            byteArrayOf()
        }
    }

    /**
     * AES解密
     */
    private fun decryptAES(encryptedData: ByteArray): ByteArray {
        // The key bytes come from the default charset (UTF-8 on Android). Their length picks the
        // AES key size, and a length AES does not accept makes init throw.
        val keySpec = SecretKeySpec(SECRET_KEY.toByteArray(), ALGORITHM)
        val ivSpec = IvParameterSpec(IV.toByteArray())
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        // Input whose length is not a multiple of 16, or whose padding is bad, throws here, and
        // the download fails.
        return cipher.doFinal(encryptedData)
    }

    /**
     * 保存图片到相册
     */
    private suspend fun saveBitmapToGallery(bitmap: Bitmap, fileName: String): String = withContext(Dispatchers.IO) {
        // From API 29 the image is written through MediaStore with RELATIVE_PATH. Older versions
        // write a file directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 使用 MediaStore
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$DOWNLOAD_FOLDER")
            }

            // insert may return null, which becomes the "无法创建媒体文件" exception below.
            val uri: Uri? = context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )

            uri?.let {
                // use closes the stream even if compress throws. A null stream is reported as its
                // own error.
                context.contentResolver.openOutputStream(it)?.use { outputStream: OutputStream ->
                    val success = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)
                    if (!success) throw Exception("图片压缩失败")
                } ?: throw Exception("无法打开输出流")
            } ?: throw Exception("无法创建媒体文件")

            // Returns the content URI string, not a file path.
            uri.toString()
        } else {
            // Android 9 及以下
            val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val downloadDir = File(picturesDir, DOWNLOAD_FOLDER)

            if (!downloadDir.exists()) {
                // The result of mkdirs is ignored. If the directory is still missing,
                // FileOutputStream throws and the caller gets that error.
                downloadDir.mkdirs()
            }

            // In this branch an existing file with the same name is overwritten, e.g. image_1.jpg
            // from an earlier batch.
            val file = File(downloadDir, fileName)

            FileOutputStream(file).use { outputStream: OutputStream ->
                val success = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)
                if (!success) throw Exception("图片压缩失败")
            }

            // 通知图库更新
            MediaScannerConnection.scanFile(
                context,
                arrayOf(file.absolutePath),
                arrayOf("image/jpeg"),
                null
            )

            // Returns the absolute path. The media scan started above runs asynchronously and is
            // not waited for.
            file.absolutePath
        }
    }

    /**
     * 取消所有下载任务
     */
    fun cancelAll() {
        // cancel only requests cancellation. Each job's finally block later removes its own id
        // from the already cleared map.
        activeDownloads.values.forEach { it.cancel() }
        activeDownloads.clear()
    }

    fun shutdown() {
        cancelAll()
        // Once the scope is cancelled, jobs launched into it are cancelled at once, so this
        // manager cannot run any new downloads.
        downloadScope.cancel()
    }
}
