/*
 * Concatenates the TS files into outputFile in list order, copying each one through an 8 KB
 * buffer. outputFile is overwritten rather than appended to.
 */
package com.example.awyy1.download

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

// 按顺序将TS分段合并到输出文件
private suspend fun mergeTsFiles(outputFile: File, tsFiles: List<File>) {
    FileOutputStream(outputFile).use { outputStream ->
        tsFiles.forEach { tsFile ->
            if (tsFile.exists()) {
                FileInputStream(tsFile).use { inputStream ->
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                }
            } else {
                // A missing file stops the merge, and the bytes already copied stay in outputFile.
                throw Exception("TS文件不存在: ${tsFile.name}")
            }
        }
    }
}
