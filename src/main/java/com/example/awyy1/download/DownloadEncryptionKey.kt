/*
 * Fetches the raw bytes at keyUrl with a 10-second connect and read timeout. Any non-200 response
 * throws.
 */
package com.example.awyy1.download

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL

// 下载加密密钥
private suspend fun downloadEncryptionKey(keyUrl: String): ByteArray {
    Log.d("EnhancedM3u8Manager", "Downloading encryption key from: $keyUrl")
    val connection = URL(keyUrl).openConnection() as HttpURLConnection
    connection.requestMethod = "GET"
    connection.connectTimeout = 10000
    connection.readTimeout = 10000

    try {
        val responseCode = connection.responseCode
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw Exception("Failed to download key: $responseCode")
        }

        val inputStream = connection.inputStream
        // The bytes are returned as read, with no check on their length.
        val keyData = inputStream.use { it.readBytes() }

        return keyData
    } finally {
        connection.disconnect()
    }
}
