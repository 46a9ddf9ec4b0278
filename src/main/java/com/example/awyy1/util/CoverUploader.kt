/*
 * Turns a video Uri into the URL of an uploaded cover image. extractAndUploadCover grabs a frame
 * with extractFirstFrame and writes it as a WebP file in the cache directory through
 * saveBitmapToFile. It then posts that file on the IO dispatcher through uploadCoverFile, which
 * signs the form fields with generateSign and md5. Each step reports failure by returning null,
 * and the entry method turns that into CoverResult.Error; thrown exceptions become Error as well.
 * getVideoDuration reads metadata on its own and is not part of the upload path.
 */
package com.example.awyy1.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import com.example.awyy1.data.remote.ServerSetting
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

/**
 * 视频封面提取和上传工具类
 */
class CoverUploader(private val context: Context) {
    
    companion object {
        private const val TAG = "CoverUploader"
        private val COVER_UPLOAD_URL = ServerSetting.url("https://cover-upload.example/img.php")
        private const val SECRET = "YOUR_SECRET_HERE"
        /**
         * One value is used for the connect, write and read timeouts, so each phase of an upload
         * can wait up to 30 seconds.
         */
        private const val TIMEOUT_SECONDS = 30L
    }
    
    /**
     * Built once per CoverUploader, so repeated uploads through one instance share its connection
     * pool.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()
    
    /**
     * 提取视频首帧并上传
     */
    suspend fun extractAndUploadCover(videoUri: Uri, token: String): CoverResult {
        return try {
            Log.d(TAG, "开始提取视频首帧")
            
            // 1. 提取视频首帧
            val bitmap = extractFirstFrame(videoUri) ?: return CoverResult.Error("无法提取视频首帧")
            Log.d(TAG, "视频首帧提取成功")
            
            // 2. 保存为临时文件（使用WebP格式）
            val coverFile = saveBitmapToFile(bitmap) ?: return CoverResult.Error("保存封面失败")
            
            // 3. 上传封面
            val coverUrl = withContext(Dispatchers.IO) {
                // The upload blocks on network I/O, so it runs on Dispatchers.IO, while frame
                // extraction and compression above run on the caller's dispatcher.
                uploadCoverFile(coverFile)
            }
            
            // 4. 删除临时文件
            coverFile.delete()
            Log.d(TAG, "临时文件已删除")
            
            // The temporary file is deleted above whatever the upload outcome; a null URL stands
            // for HTTP errors, server-reported rejections and exceptions alike.
            if (coverUrl != null) {
                Log.d(TAG, "封面上传成功: $coverUrl")
                CoverResult.Success(coverUrl)
            } else {
                CoverResult.Error("上传封面失败")
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "提取并上传封面失败", e)
            // An exception without a message falls back to the generic text, so Error.message is
            // never null.
            CoverResult.Error(e.message ?: "未知错误")
        }
    }
    
    /**
     * 提取视频首帧
     */
    private fun extractFirstFrame(videoUri: Uri): Bitmap? {
        // Declared outside the try so that finally can release it even when setDataSource throws.
        var retriever: MediaMetadataRetriever? = null
        return try {
            retriever = MediaMetadataRetriever()
            // getFrameAtTime can return null, and extractAndUploadCover turns that into an Error
            // result.
            retriever.setDataSource(context, videoUri)
            
            // 提取0时刻最近的关键帧
            retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (e: Exception) {
            Log.e(TAG, "提取视频首帧失败", e)
            null
        } finally {
            try {
                retriever?.release()
            } catch (e: Exception) {
                Log.e(TAG, "释放MediaMetadataRetriever失败", e)
            }
        }
    }
    
    /**
     * 获取视频时长（毫秒）
     */
    fun getVideoDuration(videoUri: Uri): Long {
        var retriever: MediaMetadataRetriever? = null
        return try {
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(context, videoUri)
            
            // 获取视频时长
            val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Missing or non-numeric metadata yields 0, so a null string and "abc" both return 0L,
            // and callers cannot tell zero length from unknown.
            durationStr?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            Log.e(TAG, "获取视频时长失败", e)
            0L
        } finally {
            try {
                retriever?.release()
            } catch (e: Exception) {
                Log.e(TAG, "释放MediaMetadataRetriever失败", e)
            }
        }
    }
    
    /**
     * 保存Bitmap到临时文件（使用WebP格式）
     */
    private fun saveBitmapToFile(bitmap: Bitmap): File? {
        return try {
            // The file goes in cacheDir with a millisecond-stamped name; extractAndUploadCover
            // deletes it after the upload attempt.
            val file = File(context.cacheDir, "cover_${System.currentTimeMillis()}.webp")
            // use closes the stream before file.length() is logged below, so the logged size is
            // the full compressed size.
            FileOutputStream(file).use { out ->
                // 使用WebP格式，质量设为85
                bitmap.compress(Bitmap.CompressFormat.WEBP, 85, out)
            }
            Log.d(TAG, "封面已保存到: ${file.absolutePath} (WebP格式，大小: ${file.length()} bytes)")
            file
        } catch (e: Exception) {
            Log.e(TAG, "保存封面文件失败", e)
            null
        }
    }
    
    /**
     * 上传封面文件
     */
    private fun uploadCoverFile(file: File): String? {
        try {
            // 生成签名所需的参数
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            val nonce = UUID.randomUUID().toString().replace("-", "")
            
            // 生成签名: md5(timestamp + nonce + SECRET)
            val sign = generateSign(timestamp, nonce)
            
            Log.d(TAG, "上传参数: timestamp=$timestamp, nonce=$nonce")
            Log.d(TAG, "签名: $sign")
            
            // 构建multipart请求
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("cover", file.name, file.asRequestBody("image/webp".toMediaTypeOrNull()))
                .addFormDataPart("timestamp", timestamp)
                .addFormDataPart("nonce", nonce)
                .addFormDataPart("sign", sign)
                .build()
            
            val request = Request.Builder()
                .url(COVER_UPLOAD_URL)
                .post(requestBody)
                .build()
            
            Log.d(TAG, "开始上传封面到: $COVER_UPLOAD_URL")
            Log.d(TAG, "文件大小: ${file.length()} bytes")
            // execute() blocks the calling thread, which is why the call site wraps this in
            // Dispatchers.IO.
            val response = client.newCall(request).execute()
            // The whole body is read into one string, which both the JSON parsing and the error
            // log below use.
            val responseBody = response.body?.string()
            
            if (response.isSuccessful && responseBody != null) {
                Log.d(TAG, "上传成功，响应码: ${response.code}")
                Log.d(TAG, "响应内容: $responseBody")
                // A successful HTTP body that is not JSON, or that lacks code, data.url or msg,
                // throws JSONException, which the generic catch turns into null.
                val json = JSONObject(responseBody)
                val code = json.getInt("code")
                // The server signals success with code 1; any other value is a rejection even
                // though the HTTP status succeeded.
                if (code == 1) {
                    val data = json.getJSONObject("data")
                    val coverUrl = data.getString("url")
                    return coverUrl
                } else {
                    val msg = json.getString("msg")
                    Log.e(TAG, "上传失败: $msg")
                    return null
                }
            } else {
                Log.e(TAG, "上传失败: ${response.code} ${response.message}")
                Log.e(TAG, "响应内容: $responseBody")
                return null
            }
        } catch (e: IOException) {
            // IOException covers timeouts and connection failures; the next catch handles JSON and
            // other errors.
            Log.e(TAG, "上传封面网络错误", e)
            return null
        } catch (e: Exception) {
            Log.e(TAG, "上传封面失败", e)
            return null
        }
    }
    
    /**
     * 生成签名: md5(timestamp + nonce + SECRET)
     */
    private fun generateSign(timestamp: String, nonce: String): String {
        // Plain concatenation, so timestamp "12345" and nonce "ab" give "12345ab" followed by
        // SECRET, and the server must rebuild the string in that order.
        val data = timestamp + nonce + SECRET
        return md5(data)
    }
    
    /**
     * 计算MD5哈希
     */
    private fun md5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        // Each byte is formatted as two lowercase hex digits, so the 16-byte digest becomes 32
        // characters; for a negative byte, %02x prints its unsigned value, so -1 becomes "ff".
        return digest.joinToString("") { "%02x".format(it) }
    }
    
    /**
     * 封面提取结果
     */
    sealed class CoverResult {
        /**
         * Callers branch on this sealed type: Success carries the uploaded URL and Error carries a
         * readable message.
         */
        data class Success(val url: String) : CoverResult()
        data class Error(val message: String) : CoverResult()
    }
}
