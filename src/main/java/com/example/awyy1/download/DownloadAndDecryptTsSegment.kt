/*
 * Fetches one TS segment over HTTP and decrypts it when both a key and encryption info are
 * supplied. It then writes the bytes to outputFile. The segment index is passed to the manager's
 * AES-128 routine together with the IV.
 */
package com.example.awyy1.download

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

// 下载单个TS分段，必要时解密后写入文件
private suspend fun downloadAndDecryptTsSegment(
        outputFile: File,
        url: String,
        encryptionKey: ByteArray?,
        encryptionInfo: EnhancedM3u8DownloadManager.EncryptionInfo?,
        manager: EnhancedM3u8DownloadManager,
        segmentIndex: Int
) {
    // 确保目录存在
    outputFile.parentFile?.mkdirs()

    val connection = URL(url).openConnection() as HttpURLConnection
    connection.requestMethod = "GET"
    // Connecting and reading each time out after 15 seconds.
    connection.connectTimeout = 15000
    connection.readTimeout = 15000

    try {
        val responseCode = connection.responseCode
        // Any status other than 200, including redirects, throws, so nothing is written for this
        // segment.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw Exception("HTTP错误: $responseCode")
        }

        val inputStream = connection.inputStream
        // The whole segment is held in memory before it is decrypted and written.
        var data = inputStream.use { it.readBytes() }

        // 如果有加密，则解密数据
        if (encryptionKey != null && encryptionInfo != null) {
            data =
                    manager.decryptAes128(
                            data,
                            encryptionKey,
                            encryptionInfo.iv,
                            segmentIndex // 将分段索引传递给解密函数
                    )
        }

        // 写入文件
        FileOutputStream(outputFile).use { fos -> fos.write(data) }
    } finally {
        // The connection is disconnected on both success and failure.
        connection.disconnect()
    }
}
