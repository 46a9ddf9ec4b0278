/*
 * Makes GSY video playback use the Exo2 player manager and manages an "exoplayer" folder under the
 * app cache directory, which can be measured and emptied. Each function builds the same path
 * itself, so getCacheSize and clearCache work whether or not init ran.
 */
package com.example.awyy1.config

import android.content.Context
import android.util.Log
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import java.io.File
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

/**
 * ExoPlayer 视频缓存配置
 */
object VideoCacheConfig {

    fun init(context: Context) {
        // 设置 GSY 使用 ExoPlayer
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)

        // 创建视频缓存目录
        val cacheDir = File(context.cacheDir, "exoplayer")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        Log.d("VideoCacheConfig", "✅ ExoPlayer 缓存已配置: ${cacheDir.absolutePath}")
        // Both divisions by 1024 are integer divisions, so sizes under 1 MB log as 0. For example,
        // 1,500,000 bytes gives 1464 and then logs 1.
        Log.d("VideoCacheConfig", "📦 缓存目录大小: ${getCacheSize(context) / 1024 / 1024} MB")
    }

    fun getCacheSize(context: Context): Long {
        val cacheDir = File(context.cacheDir, "exoplayer")
        if (!cacheDir.exists()) return 0L
        // Adds up the length of every regular file at any depth. Directories themselves add
        // nothing.
        return cacheDir.walkTopDown()
            .filter { it.isFile }
            .map { it.length() }
            .sum()
    }

    fun clearCache(context: Context) {
        val cacheDir = File(context.cacheDir, "exoplayer")
        if (cacheDir.exists()) {
            cacheDir.deleteRecursively()
            // Recreates the emptied directory so the path exists again after clearing.
            cacheDir.mkdirs()
        }
        Log.d("VideoCacheConfig", "🗑️ 缓存已清除")
    }
}
