package com.example.awyy1.util

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Log
import com.example.awyy1.data.remote.ServerSetting
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import org.json.JSONObject

/**
 * 用户内容文件上传（可选 AES 加密）
 *
 * 文件以 AES/CBC/PKCS5Padding 加密（密钥和 IV 为 Base64，与 DiskCachedMediaLoader.decryptAES 对应）后，
 * 以 multipart 上传，签名与封面上传相同: md5(timestamp + nonce + SECRET)。
 */
class EncryptedFileUploader(private val context: Context) {

    companion object {
        private const val TAG = "EncryptedFileUploader"
        private val FILE_UPLOAD_URL = ServerSetting.url("https://cover-upload.example/file.php")
        private const val SECRET = "YOUR_SECRET_HERE"
        private const val KEY_VERSION = 1
        private const val ENCRYPTION_ENABLED = true

        fun isEncryptionEnabled(): Boolean = ENCRYPTION_ENABLED
    }

    /** 加密信息：key、iv 为 Base64（NO_WRAP） */
    data class EncryptionInfo(val key: String, val iv: String, val version: Int)

    sealed class UploadResult {
        data class Success(val url: String, val encryptionInfo: EncryptionInfo?) : UploadResult()
        data class Error(val message: String) : UploadResult()
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * 生成一组随机的 AES-128 密钥和 IV
     */
    fun generateEncryptionInfo(): EncryptionInfo {
        val random = SecureRandom()
        val key = ByteArray(16).also { random.nextBytes(it) }
        val iv = ByteArray(16).also { random.nextBytes(it) }
        return EncryptionInfo(Base64.encodeToString(key, Base64.NO_WRAP), Base64.encodeToString(iv, Base64.NO_WRAP), KEY_VERSION)
    }

    /**
     * 上传一个文件
     * @param contentType image / video / audio
     * @param encryptionInfo 为 null 时不加密
     * @param onProgress 上传进度 0..100
     */
    suspend fun uploadFile(
        uri: Uri,
        contentType: String,
        encryptionInfo: EncryptionInfo?,
        onProgress: (Int) -> Unit
    ): UploadResult = withContext(Dispatchers.IO) {
        try {
            val plain = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: return@withContext UploadResult.Error("无法读取文件")
            val data = encryptionInfo?.let { encrypt(plain, it) } ?: plain
            val mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream"

            val timestamp = (System.currentTimeMillis() / 1000).toString()
            val nonce = UUID.randomUUID().toString().replace("-", "")
            val sign = MessageDigest.getInstance("MD5").digest("$timestamp$nonce$SECRET".toByteArray())
                .joinToString("") { "%02x".format(it) }

            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", uri.lastPathSegment ?: "file", ProgressBody(data, mimeType.toMediaTypeOrNull(), onProgress))
                .addFormDataPart("type", contentType)
                .addFormDataPart("encrypted", if (encryptionInfo != null) "1" else "0")
                .addFormDataPart("key_version", (encryptionInfo?.version ?: 0).toString())
                .addFormDataPart("timestamp", timestamp)
                .addFormDataPart("nonce", nonce)
                .addFormDataPart("sign", sign)
                .build()

            client.newCall(Request.Builder().url(FILE_UPLOAD_URL).post(body).build()).execute().use { response ->
                val text = response.body?.string()
                if (!response.isSuccessful || text == null) {
                    return@withContext UploadResult.Error("HTTP ${response.code}")
                }
                val json = JSONObject(text)
                if (json.optInt("code") == 1) {
                    UploadResult.Success(json.getJSONObject("data").getString("url"), encryptionInfo)
                } else {
                    UploadResult.Error(json.optString("msg", "上传失败"))
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "上传失败", e)
            UploadResult.Error(e.message ?: "上传失败")
        }
    }

    private fun encrypt(data: ByteArray, info: EncryptionInfo): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(Base64.decode(info.key, Base64.NO_WRAP), "AES"),
            IvParameterSpec(Base64.decode(info.iv, Base64.NO_WRAP))
        )
        return cipher.doFinal(data)
    }

    /**
     * 分块写出并报告进度的请求体
     */
    private class ProgressBody(
        private val data: ByteArray,
        private val type: MediaType?,
        private val onProgress: (Int) -> Unit
    ) : RequestBody() {
        override fun contentType(): MediaType? = type
        override fun contentLength(): Long = data.size.toLong()
        override fun writeTo(sink: BufferedSink) {
            var written = 0
            while (written < data.size) {
                val count = minOf(64 * 1024, data.size - written)
                sink.write(data, written, count)
                written += count
                onProgress((written.toLong() * 100 / data.size).toInt())
            }
        }
    }
}
