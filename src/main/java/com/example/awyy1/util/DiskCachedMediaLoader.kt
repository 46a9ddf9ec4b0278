/*
 * Downloads remote media over HTTP, turns encrypted payloads into plain files under a per-type
 * folder of the app cache directory, and hands them to Glide or returns their paths. loadImage and
 * loadMedia both go through ensureDecryptedFile, which reuses a file that isCacheValid accepts and
 * otherwise downloads to a temp file, decodes it according to EncryptionType and then trims the
 * folder with checkAndCleanCache. State is shared only through the filesystem: the name of each
 * file comes from the URL hash plus the encryption type, and its last-modified time is both the
 * expiry clock and the eviction order. Unencrypted images skip this folder and rely on Glide's own
 * cache.
 */
package com.example.awyy1.util

import android.content.Context
import android.util.Base64
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 带磁盘缓存的加密媒体文件加载器
 */
object DiskCachedMediaLoader {

    private const val TAG = "DiskCachedMediaLoader"

    // 缓存配置
    private const val CACHE_ROOT = "decrypted_media"
    /**
     * These three folder names are repeated in getCacheFile and getCacheStats, so a new media type
     * needs all of those places updated.
     */
    private const val IMAGE_DIR = "images"
    private const val VIDEO_DIR = "videos"
    private const val AUDIO_DIR = "audios"

    // 缓存限制
    private const val MAX_CACHE_SIZE = 800L * 1024 * 1024  // 800MB
    /**
     * Compared against now minus lastModified; because cache hits reset lastModified, the 30 days
     * count from the last use, not from the download.
     */
    private const val MAX_CACHE_AGE = 30L * 24 * 60 * 60 * 1000  // 30天

    /**
     * One client shared by every download; execute() blocks, so callers must already be off the
     * main thread.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Picks both the subfolder and the fixed file extension of a cached file.
     */
    enum class MediaType {
        IMAGE, VIDEO, AUDIO
    }

    /**
     * The ordinal of each constant is written into cache file names, so reordering these constants
     * would make existing files match a different type.
     */
    enum class EncryptionType {
        NONE,
        OLD_STYLE,
        AES_ENCRYPTION
    }

    // ==================== 缓存核心方法 ====================

    /**
     * 获取缓存根目录
     */
    private fun getCacheRootDir(context: Context): File {
        // Created on demand so every caller can assume the root exists, including after
        // clearAllCache wipes it.
        return File(context.cacheDir, CACHE_ROOT).apply {
            if (!exists()) mkdirs()
        }
    }

    /**
     * 获取缓存文件路径
     * 使用 URL 的 hash 作为文件名
     */
    internal fun getCacheFile(
        context: Context,
        url: String,
        mediaType: MediaType,
        encryptionType: EncryptionType
    ): File {
        val typeDir = when (mediaType) {
            MediaType.IMAGE -> IMAGE_DIR
            MediaType.VIDEO -> VIDEO_DIR
            MediaType.AUDIO -> AUDIO_DIR
        }

        val dir = File(getCacheRootDir(context), typeDir).apply {
            if (!exists()) mkdirs()
        }

        // 使用 URL hash 作为文件名
        val hash = url.hashCode().toString().replace("-", "N")
        val ext = when (mediaType) {
            MediaType.IMAGE -> ".jpg"
            MediaType.VIDEO -> ".mp4"
            MediaType.AUDIO -> ".mp3"
        }

        // Example: if url.hashCode() is -12345, an AES_ENCRYPTION video (ordinal 2) maps to
        // videos/N12345_2.mp4. The same URL under another encryption type gets a separate file,
        // and the extension follows the media type, not the real content.
        return File(dir, "${hash}_${encryptionType.ordinal}$ext")
    }

    /**
     * 检查缓存是否有效
     */
    internal fun isCacheValid(file: File): Boolean {
        // An empty file counts as missing, so a zero-length result is never served as a cache hit.
        if (!file.exists() || file.length() == 0L) {
            return false
        }

        // 检查缓存时间
        val age = System.currentTimeMillis() - file.lastModified()
        // Example: a file last touched 31 days ago exceeds the 30-day limit and is deleted here,
        // so this check has a side effect that clearExpiredCache depends on.
        if (age > MAX_CACHE_AGE) {
            Log.d(TAG, "缓存过期: ${file.name}")
            file.delete()
            return false
        }

        return true
    }

    // ==================== 图片加载 ====================

    /**
     * 加载图片（支持加密）
     */
    suspend fun loadImage(
        context: Context,
        imageView: ImageView,
        imageUrl: String,
        encryptionType: EncryptionType = EncryptionType.NONE,
        encryptionKey: String? = null,
        encryptionIv: String? = null,
        placeholder: Int? = null,
        error: Int? = null
    ) {
        // Runs on Main because the ImageView and Glide's into() are touched; only the decrypt step
        // switches to IO.
        withContext(Dispatchers.Main) {
            try {
                placeholder?.let {
                    try {
                        imageView.setImageResource(it)
                    } catch (e: Exception) {
                        Log.e(TAG, "设置占位图失败", e)
                    }
                }

                // Plain images load straight from the URL and are cached by Glide
                // (DiskCacheStrategy.ALL), not in this loader's folders.
                if (encryptionType == EncryptionType.NONE) {
                    Glide.with(context)
                        .load(imageUrl)
                        .apply(getGlideOptions())
                        .placeholder(placeholder ?: 0)
                        .error(error ?: 0)
                        .into(imageView)
                } else {
                    // 加密图片：获取或创建缓存
                    val file = withContext(Dispatchers.IO) {
                        ensureDecryptedFile(
                            context = context,
                            url = imageUrl,
                            mediaType = MediaType.IMAGE,
                            encryptionType = encryptionType,
                            encryptionKey = encryptionKey,
                            encryptionIv = encryptionIv
                        )
                    }

                    // The file may have been evicted or deleted by another caller between return
                    // and this check, so existence is tested again.
                    if (file != null && file.exists()) {
                        Glide.with(context)
                            .load(file)
                            .apply(getGlideOptions())
                            .placeholder(placeholder ?: 0)
                            .error(error ?: 0)
                            .into(imageView)
                    } else {
                        // With no error resource supplied, the view keeps whatever the placeholder
                        // set.
                        error?.let { imageView.setImageResource(it) }
                    }
                }
            } catch (e: Exception) {
                // Any failure here, including one rethrown from the IO block, ends with the error
                // drawable instead of propagating.
                Log.e(TAG, "加载图片失败: $imageUrl", e)
                error?.let { imageView.setImageResource(it) }
            }
        }
    }

    /**
     * 获取 Glide 配置选项
     */
    internal fun getGlideOptions(): RequestOptions {
        // Shared by both image branches: decodes as RGB_565 and downsamples to fit within 800x800
        // without upscaling, which keeps bitmap memory small; encodeQuality applies to what Glide
        // writes to its own disk cache.
        return RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)
            .format(DecodeFormat.PREFER_RGB_565)
            .override(800, 800)
            .downsample(DownsampleStrategy.AT_MOST)
            .encodeQuality(85)
    }

    // ==================== 视频/音频加载 ====================

    /**
     * 加载视频或音频（返回解密后的文件路径）
     */
    suspend fun loadMedia(
        context: Context,
        mediaUrl: String,
        mediaType: MediaType,
        encryptionType: EncryptionType = EncryptionType.NONE,
        encryptionKey: String? = null,
        encryptionIv: String? = null
    ): String? {
        // Returns an absolute path for a player to open, or null on any failure; callers cannot
        // tell a download error from a decode error.
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "========================================")
                Log.d(TAG, "🎬 加载媒体: $mediaType")
                Log.d(TAG, "加密类型: $encryptionType")

                val file = ensureDecryptedFile(
                    context = context,
                    url = mediaUrl,
                    mediaType = mediaType,
                    encryptionType = encryptionType,
                    encryptionKey = encryptionKey,
                    encryptionIv = encryptionIv
                )

                if (file != null && file.exists()) {
                    Log.d(TAG, "✅ 返回缓存文件: ${file.absolutePath}")
                    Log.d(TAG, "文件大小: ${file.length() / 1024}KB")
                    Log.d(TAG, "========================================")
                    file.absolutePath
                } else {
                    Log.e(TAG, "❌ 获取缓存文件失败")
                    Log.d(TAG, "========================================")
                    null
                }

            } catch (e: Exception) {
                Log.e(TAG, "❌ 加载媒体失败: $mediaUrl", e)
                null
            }
        }
    }

    // ==================== 缓存文件管理 ====================

    /**
     * 确保解密文件存在（核心方法）
     */
    internal suspend fun ensureDecryptedFile(
        context: Context,
        url: String,
        mediaType: MediaType,
        encryptionType: EncryptionType,
        encryptionKey: String?,
        encryptionIv: String?
    ): File? = withContext(Dispatchers.IO) {
        // The cache file path depends only on url, mediaType and encryptionType, so the key and IV
        // play no part in deciding whether a hit is reused.
        try {
            val cacheFile = getCacheFile(context, url, mediaType, encryptionType)

            // 如果缓存存在且有效，直接返回
            if (isCacheValid(cacheFile)) {
                Log.d(TAG, "✅ 使用已缓存文件: ${cacheFile.name}")
                // Touching the file on each hit resets both its 30-day expiry and its place in
                // checkAndCleanCache's oldest-first order, so often used files survive eviction.
                cacheFile.setLastModified(System.currentTimeMillis())  // 更新访问时间
                return@withContext cacheFile
            }

            Log.d(TAG, "⚠️ 缓存不存在，开始下载解密...")

            // 下载并解密
            val tempFile = File.createTempFile("temp_", null, context.cacheDir)

            // 1. 下载文件
            val downloadSuccess = downloadToFile(url, tempFile)

            // Length zero is treated as failure too, which covers downloadToFile returning true
            // for a response with no body, leaving the new temp file empty.
            if (!downloadSuccess || tempFile.length() == 0L) {
                Log.e(TAG, "下载失败")
                tempFile.delete()
                return@withContext null
            }

            Log.d(TAG, "✅ 下载完成: ${tempFile.length() / 1024}KB")

            // 2. 解密
            when (encryptionType) {
                // Only this branch moves the temp file; the other branches write decoded bytes
                // straight to cacheFile and then delete the temp file.
                EncryptionType.NONE -> {
                    tempFile.renameTo(cacheFile)
                }
                EncryptionType.OLD_STYLE -> {
                    decryptOldStyle(tempFile, cacheFile)
                    tempFile.delete()
                }
                EncryptionType.AES_ENCRYPTION -> {
                    // Both key and IV are required; missing either aborts before anything is
                    // written to cacheFile.
                    if (encryptionKey.isNullOrEmpty() || encryptionIv.isNullOrEmpty()) {
                        Log.e(TAG, "AES 加密需要密钥")
                        tempFile.delete()
                        return@withContext null
                    }
                    try {
                        decryptAES(tempFile, cacheFile, encryptionKey, encryptionIv)
                    } catch (e: Exception) {
                        // A partly written plain file is removed so the next isCacheValid call
                        // cannot accept it; the rethrow reaches the outer catch, which returns
                        // null.
                        cacheFile.delete()
                        throw e
                    }
                    tempFile.delete()
                }
            }

            // 3. 验证
            if (!cacheFile.exists() || cacheFile.length() == 0L) {
                // Catches a rename that did not happen or decoding that produced no bytes.
                Log.e(TAG, "解密失败")
                return@withContext null
            }

            Log.d(TAG, "✅ 解密完成: ${cacheFile.length() / 1024}KB")

            // 4. 检查缓存大小
            checkAndCleanCache(context)

            return@withContext cacheFile

        } catch (e: Exception) {
            // Every exception, from the network, the cipher or the filesystem, becomes a null
            // result.
            Log.e(TAG, "确保解密文件失败", e)
            null
        }
    }

    /**
     * 下载 URL 到文件
     */
    internal fun downloadToFile(url: String, destFile: File): Boolean {
        return try {
            val request = Request.Builder().url(url).build()
            // use closes the response on every path, including the early return below.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    Log.e(TAG, "下载失败: ${response.code}")
                    // Any non-2xx status returns false from downloadToFile itself, not just from
                    // the lambda.
                    return false
                }

                // Overwrites destFile with the full body; if there is no body nothing is written
                // and the method still reports success.
                response.body?.byteStream()?.use { input ->
                    FileOutputStream(destFile).use { output ->
                        input.copyTo(output)
                    }
                }

                true
            }

        } catch (e: Exception) {
            Log.e(TAG, "下载异常", e)
            false
        }
    }

    /**
     * 旧式解密：跳过文件头部固定字节
     */
    internal fun decryptOldStyle(srcFile: File, destFile: File) {
        // A fixed-size prefix is dropped and the rest is copied unchanged, so the output is the
        // input length minus 123 bytes.
        val skipSize = 123
        FileInputStream(srcFile).use { inputStream ->
            inputStream.skip(skipSize.toLong())
            FileOutputStream(destFile).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        }
    }

    /**
     * AES 解密
     */
    internal fun decryptAES(
        srcFile: File,
        destFile: File,
        encryptionKey: String?,
        encryptionIv: String?
    ) {
        // Key and IV are Base64 without line wraps; the decoded key must be 16, 24 or 32 bytes and
        // the IV 16 bytes, or init throws.
        val keyBytes = Base64.decode(encryptionKey, Base64.NO_WRAP)
        val ivBytes = Base64.decode(encryptionIv, Base64.NO_WRAP)
        val secretKey = SecretKeySpec(keyBytes, "AES")
        val iv = IvParameterSpec(ivBytes)

        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)

        FileInputStream(srcFile).use { inputStream ->
            FileOutputStream(destFile).use { outputStream ->
                val buffer = ByteArray(8192)
                var bytesRead: Int
                // Streams in 8 KB chunks so large videos never sit fully in memory; update can
                // return null or empty while a partial block is held back.
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    val decrypted = cipher.update(buffer, 0, bytesRead)
                    decrypted?.let { outputStream.write(it) }
                }
                // doFinal emits the last block and strips PKCS5 padding; a wrong key or truncated
                // input typically throws here, which ensureDecryptedFile handles.
                val finalBytes = cipher.doFinal()
                finalBytes?.let { outputStream.write(it) }
            }
        }
    }

    /**
     * 检查并清理缓存
     */
    internal fun checkAndCleanCache(context: Context) {
        try {
            val cacheRoot = getCacheRootDir(context)
            // The total also counts anything nested deeper than the type folders, while eviction
            // below only looks one level down.
            val totalSize = calculateDirSize(cacheRoot)

            if (totalSize > MAX_CACHE_SIZE) {
                Log.d(TAG, "缓存超限 (${totalSize / 1024 / 1024}MB)，开始清理...")

                // 获取所有缓存文件，按修改时间排序
                val files = mutableListOf<File>()

                // Only files directly inside the type folders are candidates for deletion.
                cacheRoot.listFiles()?.forEach { dir ->
                    if (dir.isDirectory) {
                        dir.listFiles()?.let { files.addAll(it) }
                    }
                }

                // 按最后修改时间排序（最旧的在前）
                files.sortBy { it.lastModified() }

                // 删除最旧的文件，直到缓存大小合适
                var currentSize = totalSize
                // Example: 850 MB exceeds the 800 MB limit, the target is 0.8 × 800 = 640 MB, so
                // the oldest files are deleted until about 210 MB are freed.
                for (file in files) {
                    if (currentSize <= MAX_CACHE_SIZE * 0.8) break  // 清理到80%
                    val fileSize = file.length()
                    // A failed delete leaves currentSize unchanged, so the loop moves on to the
                    // next oldest file.
                    if (file.delete()) {
                        currentSize -= fileSize
                        Log.d(TAG, "删除旧缓存: ${file.name}")
                    }
                }

                Log.d(TAG, "✅ 清理完成，当前大小: ${currentSize / 1024 / 1024}MB")
            }

        } catch (e: Exception) {
            Log.e(TAG, "清理缓存失败", e)
        }
    }

    /**
     * 计算目录大小
     */
    private fun calculateDirSize(dir: File): Long {
        var size = 0L
        if (dir.exists()) {
            dir.listFiles()?.forEach { file ->
                size += if (file.isDirectory) {
                    // Recurses so the total includes every nested folder.
                    calculateDirSize(file)
                } else {
                    file.length()
                }
            }
        }
        return size
    }

    // ==================== 缓存管理工具方法 ====================

    data class CacheStats(
        val imageCount: Int,
        val videoCount: Int,
        val audioCount: Int,
        val imageSize: Long,
        val videoSize: Long,
        val audioSize: Long,
        val totalSize: Long
    ) {
        /**
         * Uses 1024-based units; example: 1536 bytes is below 1024 * 1024, giving "1.50 KB".
         */
        fun getFormattedSize(bytes: Long): String {
            return when {
                bytes < 1024 -> "$bytes B"
                bytes < 1024 * 1024 -> "%.2f KB".format(bytes / 1024.0)
                bytes < 1024 * 1024 * 1024 -> "%.2f MB".format(bytes / 1024.0 / 1024.0)
                else -> "%.2f GB".format(bytes / 1024.0 / 1024.0 / 1024.0)
            }
        }

        override fun toString(): String {
            return """
                缓存统计:
                • 图片: ${imageCount}个 (${getFormattedSize(imageSize)})
                • 视频: ${videoCount}个 (${getFormattedSize(videoSize)})
                • 音频: ${audioCount}个 (${getFormattedSize(audioSize)})
                • 总计: ${getFormattedSize(totalSize)}
            """.trimIndent()
        }
    }

    /**
     * 获取缓存统计信息
     */
    fun getCacheStats(context: Context): CacheStats {
        var imageCount = 0
        var videoCount = 0
        var audioCount = 0
        var imageSize = 0L
        var videoSize = 0L
        var audioSize = 0L

        try {
            val cacheRoot = getCacheRootDir(context)

            // A missing folder makes listFiles return null, leaving that count and size at zero.
            File(cacheRoot, IMAGE_DIR).listFiles()?.forEach { file ->
                imageCount++
                imageSize += file.length()
            }

            File(cacheRoot, VIDEO_DIR).listFiles()?.forEach { file ->
                videoCount++
                videoSize += file.length()
            }

            File(cacheRoot, AUDIO_DIR).listFiles()?.forEach { file ->
                audioCount++
                audioSize += file.length()
            }

        } catch (e: Exception) {
            Log.e(TAG, "获取缓存统计失败", e)
        }

        // totalSize is only the sum of the three folders; anything else under the root is not
        // counted.
        return CacheStats(
            imageCount = imageCount,
            videoCount = videoCount,
            audioCount = audioCount,
            imageSize = imageSize,
            videoSize = videoSize,
            audioSize = audioSize,
            totalSize = imageSize + videoSize + audioSize
        )
    }

    /**
     * 清除所有缓存
     */
    fun clearAllCache(context: Context): Boolean {
        return try {
            val cacheRoot = getCacheRootDir(context)
            // The result reflects only whether the decrypted folder tree was removed; the root is
            // recreated right after.
            val deleted = cacheRoot.deleteRecursively()
            cacheRoot.mkdirs()

            // 清除 Glide 磁盘缓存
            Glide.get(context).clearDiskCache()

            Log.d(TAG, "✅ 所有缓存已清除")
            deleted

        } catch (e: Exception) {
            Log.e(TAG, "清除缓存失败", e)
            false
        }
    }

    /**
     * 清理过期缓存
     */
    fun clearExpiredCache(context: Context): Int {
        var deletedCount = 0

        try {
            val cacheRoot = getCacheRootDir(context)

            cacheRoot.listFiles()?.forEach { dir ->
                if (dir.isDirectory) {
                    // Counts each file isCacheValid rejected and that no longer exists, so expired
                    // files deleted inside isCacheValid and empty files deleted here are both
                    // included.
                    dir.listFiles()?.forEach { file ->
                        if (!isCacheValid(file)) {
                            // isCacheValid 已删除过期文件
                            if (!file.exists() || file.delete()) {
                                deletedCount++
                            }
                        }
                    }
                }
            }

            // Files inside nested folders are never checked, so the count covers only the direct
            // contents of each type folder.
            Log.d(TAG, "✅ 清理过期缓存: ${deletedCount}个文件")

        } catch (e: Exception) {
            Log.e(TAG, "清理过期缓存失败", e)
        }

        return deletedCount
    }
}
