/*
 * Classifies URL strings as video or not, using lowercase substring and suffix checks over fixed
 * keyword sets. isDirectVideoUrl only looks for a known video extension anywhere in the string.
 * isPotentialVideoUrl tries that first, then rejects excluded suffixes and fragments, and finally
 * accepts on any path, host or numeric-path hint. The class holds no changing state.
 */
package com.example.awyy1.ui.activity

import android.net.Uri
import java.util.Locale

/**
 * 视频URL智能检测模式
 * 用于识别多种视频网站的视频链接
 */
class VideoUrlPatterns {

    /**
     * 直接视频文件扩展名
     */
    private val directVideoExtensions = setOf(
        ".m3u8",    // HLS视频流
        ".mp4",     // MP4视频
        ".flv",     // FLV视频
        ".avi",     // AVI视频
        ".mkv",     // MKV视频
        ".mov",     // MOV视频
        ".wmv",     // WMV视频
        ".webm"     // WebM视频
    )

    /**
     * 常见视频路径关键词
     * 用于匹配视频相关的URL路径
     */
    private val videoPathKeywords = setOf(
        "/video/",          // 视频路径
        "/videos/",         // 视频路径（复数）
        "/media/",          // 媒体路径
        "/stream/",         // 流媒体路径
        "/play/",           // 播放路径
        "/vod/",            // VOD路径
        "/hls/",            // HLS路径
        "aliyuncs.com",     // 阿里云OSS/CDN
        "dangbei.net",      // 当贝网络
        "/m3u8/",           // M3U8路径
        "dji.net"           // 大疆网络
    )

    /**
     * 排除的URL模式
     * 这些不是视频，即使包含上述关键词也不应该视为视频
     */
    private val excludedExtensions = setOf(
        ".gif", ".webp",    // 动图
        ".svg", ".ico",     // 图标
        ".css", ".js",      // 样式和脚本
        ".json", ".xml",    // 数据文件
        ".html", ".htm",    // 网页
        ".woff", ".woff2",  // 字体
        ".ttf", ".ts"       // 字体、TS文件
    )

    /**
     * 排除的路径关键词
     */
    private val excludedPathKeywords = setOf(
        "?url",             // URL参数
        "?id",              // ID参数
        ".ts"               // TS文件
    )

    /**
     * 视频域名关键词
     * 如果域名包含这些关键词，视为视频
     */
    private val videoHostKeywords = setOf(
        "video",
        "media",
        "stream",
        "cdn",
        "vod",
        "play",
        "player"
    )

    /**
     * 判断是否为直接视频URL
     */
    fun isDirectVideoUrl(url: String): Boolean {
        val lowerUrl = url.lowercase()
        // This uses contains rather than endsWith, so the extension may sit mid-path or in a
        // query: a.com/x.mp4.html counts.
        return directVideoExtensions.any { ext ->
            lowerUrl.contains(ext)
        }
    }

    /**
     * 判断是否为潜在视频URL（包括间接检测）
     */
    fun isPotentialVideoUrl(url: String): Boolean {
        val lowerUrl = url.lowercase()

        // 1. 直接视频扩展名
        if (isDirectVideoUrl(lowerUrl)) {
            return true
        }

        // 2. 明确排除的文件类型
        if (excludedExtensions.any { ext -> lowerUrl.substringBefore('#').substringBefore('?').endsWith(ext) }) {
            return false
        }

        // 3. 排除特定路径
        if (excludedPathKeywords.any { keyword -> lowerUrl.contains(keyword) }) {
            return false
        }

        // 4. 匹配视频路径关键词
        val matchesVideoPath = videoPathKeywords.any { keyword ->
            lowerUrl.contains(keyword)
        }

        // 5. 匹配视频域名关键词
        val matchesVideoHost = try {
            // The host is read from the original url. A missing host becomes an empty string,
            // which matches no keyword.
            val host = Uri.parse(url).host?.lowercase() ?: ""
            videoHostKeywords.any { keyword -> host.contains(keyword) }
        } catch (e: Exception) {
            false
        }

        // 6. 特殊模式：日期路径（/yyyy/m/d/数字）以及 /kvm/、/vod/ 路径
        val matchesDiscuzPattern = lowerUrl.matches(Regex(".*/\\d{4}/\\d{1,2}/\\d{1,2}/\\d+.*"))
        val isKvmPath = lowerUrl.contains("/kvm/") || lowerUrl.contains("/vod/")

        // 综合判断：满足以下任一条件即可
        // - 匹配视频路径
        // - 匹配视频域名
        // - 匹配日期路径
        // - 在kvm/vod路径下
        return matchesVideoPath || matchesVideoHost || matchesDiscuzPattern || isKvmPath
    }
}
