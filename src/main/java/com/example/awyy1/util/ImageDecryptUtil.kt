/*
 * Fetches a script over HTTP, pulls out the quoted string assigned to urls, and turns each
 * #-separated piece into an image URL by adding a fixed prefix and Base64-decoding the result. The
 * suspend parser runs on the IO dispatcher and returns an empty list on any failure, while pieces
 * that fail to decode are dropped one at a time. The two removeFirst123Bytes overloads strip a
 * fixed 123-byte header from a stream or from an array.
 */
package com.example.awyy1.util

import android.util.Base64
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.InputStream

/**
 * 图片解密工具类
 */
object ImageDecryptUtil {
    private const val TAG = "ImageDecryptUtil"
    private val okHttpClient = OkHttpClient()

    /**
     * 从 JS 文件中解析图片URL列表
     * @param jsUrl JS文件的URL
     * @return 图片URL列表
     */
    suspend fun parseImageUrlsFromJs(jsUrl: String): List<String> = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder()
                .url(jsUrl)
                .build()

            val response = okHttpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                Log.e(TAG, "Failed to fetch JS: ${response.code}")
                return@withContext emptyList()
            }

            val jsContent = response.body?.string() ?: return@withContext emptyList()

            // 解析 var urls="..." 这一行
            val regex = """var\s+urls\s*=\s*"([^"]+)"""".toRegex()
            val matchResult = regex.find(jsContent)

            val encodedUrls = matchResult?.groupValues?.get(1) ?: return@withContext emptyList()

            // 使用 # 分割
            val urlParts = encodedUrls.split("#").filter { it.isNotEmpty() }

            // 解码并补全URL
            val imageUrls = urlParts.mapNotNull { encodedPart ->
                decodeImageUrl(encodedPart)
            }

            Log.d(TAG, "Parsed ${imageUrls.size} image URLs from $jsUrl")
            return@withContext imageUrls

        } catch (e: Exception) {
            Log.e(TAG, "Error parsing JS file: $jsUrl", e)
            return@withContext emptyList()
        }
    }

    /**
     * 解码图片URL，解码失败时返回 null
     */
    private fun decodeImageUrl(encoded: String): String? {
        // Any decoding error, such as invalid Base64 characters, is caught and turned into null,
        // so mapNotNull skips that piece and keeps the rest.
        return try {
            // 补全被省略的前缀
            val fullEncoded = "aHR0c$encoded"

            // Base64解码
            val decoded = Base64.decode(fullEncoded, Base64.NO_WRAP)
            val decodedUrl = String(decoded, Charsets.UTF_8)
            
            Log.d(TAG, "Decoded URL: $decodedUrl")

            decodedUrl
        } catch (e: Exception) {
            Log.e(TAG, "Failed to decode URL: $encoded", e)
            null
        }
    }

    /**
     * 去除输入流的前123个字节
     */
    fun removeFirst123Bytes(inputStream: InputStream): InputStream {
        // Advances the caller's own stream in place and returns that same object, so no new stream
        // is created.
        inputStream.skip(123)
        return inputStream
    }

    /**
     * 去除字节数组的前123个字节
     */
    fun removeFirst123Bytes(bytes: ByteArray): ByteArray {
        // For example, 200 bytes give 77, and 123 bytes or fewer give an empty array.
        return if (bytes.size > 123) {
            bytes.copyOfRange(123, bytes.size)
        } else {
            byteArrayOf()
        }
    }
}
