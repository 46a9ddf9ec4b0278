/*
 * Fetches the playlist at url as text with a 10-second connect and read timeout. Any non-200
 * status throws, and the connection is disconnected afterwards.
 */
package com.example.awyy1.download

import java.net.HttpURLConnection
import java.net.URL

// 下载M3U8文件内容
private suspend fun downloadM3u8File(url: String): String {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.requestMethod = "GET"
    connection.connectTimeout = 10000
    connection.readTimeout = 10000

    try {
        val responseCode = connection.responseCode
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw Exception("HTTP错误: $responseCode")
        }

        val inputStream = connection.inputStream
        val reader = inputStream.bufferedReader()
        // The reader uses Kotlin's default UTF-8 charset, and readText loads the whole body.
        val content = reader.use { it.readText() }

        return content
    } finally {
        connection.disconnect()
    }
}
