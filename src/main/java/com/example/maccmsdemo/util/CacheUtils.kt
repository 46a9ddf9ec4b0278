/*
 * Measures and empties the app's internal and external cache directories. cacheDirs supplies the
 * directories that both the size sum and the clearing walk, and formatBytes turns a byte total
 * into a short label.
 */
package com.example.maccmsdemo.util

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * 应用缓存（内部和外部缓存目录）的大小统计与清理
 */
object CacheUtils {

    fun getTotalCacheSizeBytes(context: Context): Long =
        cacheDirs(context).sumOf { dir -> dir.walkBottomUp().filter { it.isFile }.sumOf { it.length() } }

    /**
     * 删除缓存目录中的全部内容（目录本身保留）
     */
    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    /**
     * 如 0B、512B、1.5KB、12.3MB、1.02GB
     */
    fun formatBytes(bytes: Long): String = when {
        // maxOf turns a negative count into 0B.
        bytes < 1024 -> "${maxOf(bytes, 0)}B"
        // For example, 1536 bytes gives 1536 / 1024.0 = 1.5, shown as 1.5KB. Locale.US keeps the
        // dot as the decimal mark.
        bytes < 1024L * 1024 -> String.format(Locale.US, "%.1fKB", bytes / 1024.0)
        bytes < 1024L * 1024 * 1024 -> String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024))
        else -> String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024))
    }

    /**
     * listOfNotNull drops externalCacheDir when it is null, so sizing and clearing fall back to
     * the internal directory alone.
     */
    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)
}
