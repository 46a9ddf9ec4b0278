/*
 * Removes ad breaks from an HLS playlist by matching each discontinuity-delimited group's total
 * duration against configured ad lengths. filterAds drives the pipeline: it looks up ad durations
 * by URL keyword, follows a master playlist to its first variant, downloads that media playlist,
 * splits it at #EXT-X-DISCONTINUITY, drops groups whose summed #EXTINF time is near an ad length,
 * and rebuilds a playlist with absolute URIs. Ad configuration is fetched once and kept in
 * adSecondsCache until clearCache resets it. The result is either the original URL, when no config
 * matches, or playlist text.
 */
package com.example.awyy1.util

import android.content.Context
import android.util.Log

import com.example.awyy1.manager.AppConfigManager

import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * M3U8 广告过滤器
 * 获取广告配置后，根据M3U8文件中的分段时长过滤广告片段
 */
class M3u8AdFilter(private val context: Context) {

    companion object {
        private const val TAG = "M3u8AdFilter"
        /**
         * A group counts as an ad when its total duration is within this many seconds of a
         * configured length, inclusive.
         */
        private const val TIME_TOLERANCE = 0.5f  // 时间容差（秒）
    }

    private val configManager = AppConfigManager(context)
    /**
     * Null means not loaded yet; a null config is stored as an empty list, so it is not fetched
     * again until clearCache.
     */
    private var adSecondsCache: List<AdInfo>? = null

    /**
     * 过滤广告片段
     *
     * @param m3u8Url M3U8文件的URL（用于匹配广告配置）
     * @param m3u8Content M3U8文件内容（如果为null则自动从URL下载）
     * @return 过滤后的M3U8文件内容；未匹配到广告配置时返回原始URL
     */
    suspend fun filterAds(m3u8Url: String, m3u8Content: String? = null): String = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "开始过滤广告: $m3u8Url")

            // 1. 获取该URL对应的广告分段时长配置
            val adSeconds = getAdSeconds(m3u8Url)
            if (adSeconds.isEmpty()) {
                Log.w(TAG, "未找到匹配的广告配置，返回原始Url:{$m3u8Url}")
                // Callers get a URL here but playlist text on every other path, so they must tell
                // the two apart.
                return@withContext m3u8Url
            }
            Log.d(TAG, "广告时长配置: $adSeconds")

            // 2. 解析到具体的媒体播放列表地址
            val mediaPlaylistUrl = resolveMediaPlaylist(m3u8Url, m3u8Content)
            Log.d(TAG, "媒体播放列表 URL: $mediaPlaylistUrl")

            // 3. 下载 M3U8 播放列表
            val playlistContent = downloadM3u8(mediaPlaylistUrl)

            // 4. 检测是否包含 TS 分段
            val lines = playlistContent.lines()
            if (!containsTsSegments(lines)) {
                Log.w(TAG, "未检测到 TS 分段，可能仍是主播放列表")
                // A master playlist with no usable variant line ends up here and is returned as
                // downloaded, unfiltered.
                return@withContext playlistContent
            }

            // 5. 提取基础 URL（用于组装新的播放列表）
            val baseUrl = extractBaseUrl(mediaPlaylistUrl)

            // 6. 按 #EXT-X-DISCONTINUITY 分段
            val segments = splitByDiscontinuity(lines)
            Log.d(TAG, "分段数量: ${segments.size}")

            // 7. 过滤广告分段
            val filteredSegments = segments.filter { segment ->
                val duration = calculateSegmentDuration(segment)
                val isAd = isAdSegment(duration, adSeconds)
                if (isAd) {
                    Log.d(TAG, "检测到广告段: 时长=${duration}秒")
                }
                !isAd
            }.toMutableList()
            // The identity check works because filter keeps the same list instances, so a
            // different first element means the original first group was dropped as an ad.
            if (filteredSegments.isNotEmpty() && filteredSegments[0] !== segments[0]) {
                // Re-reads the header lines from the raw playlist, since they were attached only
                // to the first group.
                filteredSegments[0] = lines.takeWhile { !it.trim().startsWith("#EXTINF") } + filteredSegments[0]
            }
            Log.d(TAG, "过滤后段数: ${filteredSegments.size}")

            // 8. 重新组装 M3U8
            val filteredContent = rebuildM3u8(filteredSegments, baseUrl)

            val result = addHeaderIfNeeded(filteredContent)
            Log.d(TAG, "✅ 广告过滤完成")
            return@withContext result

        } catch (e: Exception) {
            Log.e(TAG, "过滤广告失败", e)
            // If the caller supplied content, it is returned unchanged; otherwise the original URL
            // is downloaded again, and a failure there propagates out of filterAds.
            m3u8Content ?: downloadM3u8(m3u8Url)
        }
    }

    /**
     * 解析到具体的媒体播放列表地址
     * 适用于主播放列表的场景
     *
     * @param m3u8Url M3U8 URL
     * @param m3u8Content M3U8 内容
     * @return 媒体播放列表的完整 URL
     */
    private suspend fun resolveMediaPlaylist(m3u8Url: String, m3u8Content: String?): String = withContext(Dispatchers.IO) {
        val content = m3u8Content ?: downloadM3u8(m3u8Url)
        val lines = content.lines()
        var mediaPlaylistLine: String? = null

        // 查找紧跟在 #EXT-X-STREAM-INF 后面的地址行
        for (i in lines.indices) {
            // Only the first variant with a URI line is used; no bandwidth or resolution selection
            // happens.
            if (lines[i].trim().startsWith("#EXT-X-STREAM-INF:")) {
                // 只检查下一行
                if (i + 1 < lines.size) {
                    val nextLine = lines[i + 1].trim()
                    // A blank line or another tag right after the stream tag makes that variant be
                    // skipped rather than searched further.
                    if (nextLine.isNotEmpty() && !nextLine.startsWith("#")) {
                        mediaPlaylistLine = nextLine
                        break
                    }
                }
            }
        }

        if (mediaPlaylistLine != null) {
            // 组装完整的媒体播放列表 URL
            val baseUrl = extractBaseUrl(m3u8Url)
            // The "http" prefix check also covers https; anything else is treated as relative to
            // the master playlist's directory.
            val mediaPlaylistUrl = if (mediaPlaylistLine.startsWith("http")) {
                mediaPlaylistLine
            } else {
                cleanUrl(baseUrl + mediaPlaylistLine)
            }
            Log.d(TAG, "解析到媒体播放列表: $mediaPlaylistUrl")
            return@withContext mediaPlaylistUrl
        }

        // 没有找到可用的媒体播放列表地址，按媒体播放列表处理
        Log.d(TAG, "不是主播放列表或已是媒体播放列表")
        return@withContext m3u8Url
    }

    /**
     * 清理 URL 中的重复路径
     */
    private fun cleanUrl(urlString: String): String {
        // 匹配连续重复的 "/目录/" 片段并替换为单个
        val regex = Regex("(\\/.*?\\/)(\\1)+")
        return urlString.replace(regex, "$1")
    }

    /**
     * 下载 M3U8 内容
     */
    private suspend fun downloadM3u8(m3u8Url: String): String = withContext(Dispatchers.IO) {
        try {
            val connection = URL(m3u8Url).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.setRequestProperty(
                "User-Agent",
                "Mozilla/5.0"
            )

            // The whole body is read into memory; an HTTP error status makes inputStream throw,
            // which is logged and rethrown below.
            connection.inputStream.bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            Log.e(TAG, "下载 M3U8 失败: $m3u8Url", e)
            throw e
        }
    }

    /**
     * 判断是否包含 TS 分段
     */
    private fun containsTsSegments(lines: List<String>): Boolean {
        for (line in lines) {
            val trimmed = line.trim()
            // Either marker is enough; a master playlist normally has neither, so it returns
            // false.
            if (trimmed.endsWith(".ts", ignoreCase = true) ||
                trimmed.startsWith("#EXTINF:")) {
                return true
            }
        }
        return false
    }

    /**
     * 获取匹配URL的广告分段时长列表
     */
    private suspend fun getAdSeconds(m3u8Url: String): List<Float> {
        // 首次使用时获取配置（使用缓存）
        if (adSecondsCache == null) {
            val config = configManager.getAppConfig()
            // A null config still caches an empty list, so every later call returns empty until
            // clearCache.
            adSecondsCache = config?.adInfo ?: emptyList()
        }

        // Only the URL is lowercased; keywords are compared as configured, and the first config
        // with any contained keyword wins.
        val m3u8UrlLower = m3u8Url.lowercase(Locale.ROOT)

        // 查找匹配的广告配置
        adSecondsCache?.forEach { adConfig ->
            adConfig.type.forEach { keyword ->
                Log.d("adInfo-type->", keyword)
                if (m3u8UrlLower.contains(keyword)) {
                    Log.d(TAG, "匹配到广告配置: type=$keyword")
                    return adConfig.seconds
                }
            }
        }

        return emptyList()
    }

    /**
     * 按 #EXT-X-DISCONTINUITY 分隔符分段
     */
    private fun splitByDiscontinuity(lines: List<String>): List<List<String>> {
        val segments = mutableListOf<List<String>>()
        var currentSegment = mutableListOf<String>()
        // Lines before the first #EXTINF go to headerLines instead of a group.
        var isFirstSegment = true
        val headerLines = mutableListOf<String>()

        for (line in lines) {
            val trimmed = line.trim()

            if (isFirstSegment) {
                if (trimmed.startsWith("#EXTINF")) {
                    isFirstSegment = false
                    currentSegment.add(line)
                } else {
                    headerLines.add(line)
                }
            } else {
                if (trimmed == "#EXT-X-DISCONTINUITY") {
                    // Consecutive discontinuity tags do not create empty groups, and the tags
                    // themselves are dropped; rebuildM3u8 writes them again between kept groups.
                    if (currentSegment.isNotEmpty()) {
                        segments.add(currentSegment.toList())
                        currentSegment = mutableListOf()
                    }
                } else {
                    currentSegment.add(line)
                }
            }
        }

        if (currentSegment.isNotEmpty()) {
            segments.add(currentSegment.toList())
        }

        // 将头部信息添加到第一个分段
        if (segments.isNotEmpty() && headerLines.isNotEmpty()) {
            // Header lines before the first #EXTINF ride with the first group; if that group is
            // filtered out as an ad, filterAds puts them back in front of the first kept group.
            segments[0] = headerLines + segments[0]
        }

        return segments
    }

    /**
     * 计算分段时长
     */
    private fun calculateSegmentDuration(segment: List<String>): Float {
        var totalDuration = 0f

        for (line in segment) {
            val trimmed = line.trim()
            // Sums every entry in the group, e.g. #EXTINF:5.0, three times gives 15.0.
            if (trimmed.startsWith("#EXTINF:")) {
                val duration = extractDuration(trimmed)
                totalDuration += duration
            }
        }

        return totalDuration
    }

    /**
     * 提取时长值
     */
    private fun extractDuration(line: String): Float {
        return try {
            // "#EXTINF:4.004,title" gives 4.004; an unparsable value counts as 0 so one bad line
            // does not abort the sum.
            line.substringAfter("#EXTINF:")
                .substringBefore(",")
                .trim()
                .toFloat()
        } catch (e: Exception) {
            Log.w(TAG, "解析时长失败: $line", e)
            0f
        }
    }

    /**
     * 判断是否为广告分段
     */
    private fun isAdSegment(segmentDuration: Float, adSeconds: List<Float>): Boolean {
        // Example: a group totalling 15.3 seconds with config [15.0, 30.0] gives |15.3 - 15.0| =
        // 0.3 ≤ 0.5, so it is an ad.
        return adSeconds.any { adSecond ->
            Math.abs(segmentDuration - adSecond) <= TIME_TOLERANCE
        }
    }

    /**
     * 提取基础URL
     */
    private fun extractBaseUrl(m3u8Url: String): String {
        return try {
            val url = URL(m3u8Url)
            val path = url.path
            val lastSlashIndex = path.lastIndexOf('/')

            if (lastSlashIndex != -1) {
                val basePath = path.substring(0, lastSlashIndex + 1)
                "${url.protocol}://${url.authority}$basePath"
            } else {
                "${url.protocol}://${url.authority}/"
            }
        } catch (e: Exception) {
            // On a malformed URL the base is empty, so relative segment names are written
            // unchanged.
            Log.e(TAG, "提取基础URL失败", e)
            ""
        }
    }

    /**
     * 重新组装M3U8文件
     */
    private fun rebuildM3u8(segments: List<List<String>>, baseUrl: String): String {
        val sb = StringBuilder()

        segments.forEachIndexed { index, segment ->
            if (index > 0) {
                // Each boundary between kept groups gets a discontinuity marker so the player
                // resets timestamps across the join.
                sb.append("#EXT-X-DISCONTINUITY\n")
            }

            segment.forEach { line ->
                val trimmed = line.trim()
                // Blank lines and discontinuity tags copied from the source are dropped here so
                // markers are not doubled.
                if (trimmed.isNotEmpty() && trimmed != "#EXT-X-DISCONTINUITY") {
                    if (!trimmed.startsWith("#")) {
                        // 这是分段名
                        val fullUrl = if (trimmed.startsWith("http")) {
                            trimmed
                        } else {
                            // Relative segment names are made absolute because the rebuilt
                            // playlist is returned as text and no longer has its source URL to
                            // resolve against.
                            cleanUrl(baseUrl + trimmed)
                        }
                        sb.append(fullUrl).append("\n")
                    } else {
                        // 处理 #EXT-X-KEY 行，修复其中的 URI
                        if (trimmed.startsWith("#EXT-X-KEY")) {
                            val uriIndex = trimmed.indexOf("URI=\"")
                            // indexOf gives -1 when there is no URI attribute, which falls through
                            // to copying the line unchanged.
                            if (uriIndex > 4) {
                                val uriStartIndex = uriIndex + 5
                                val uriEndIndex = trimmed.indexOf("\"", uriStartIndex)
                                if (uriEndIndex > uriStartIndex) {
                                    val uri = trimmed.substring(uriStartIndex, uriEndIndex)
                                    val fullUri = if (uri.startsWith("http")) {
                                        uri
                                    } else {
                                        cleanUrl(baseUrl + uri)
                                    }
                                    // Replaces every occurrence of the relative URI text within
                                    // the tag, not only the quoted attribute.
                                    val newLine = trimmed.replace(uri, fullUri)
                                    sb.append(newLine).append("\n")
                                }
                            } else {
                                sb.append(trimmed).append("\n")
                            }
                        } else {
                            sb.append(trimmed).append("\n")
                        }
                    }
                }
            }
        }

        // Always appended, marking the rebuilt playlist as complete.
        sb.append("#EXT-X-ENDLIST\n")
        return sb.toString()
    }

    /**
     * 如果缺少#EXTM3U头，则添加
     */
    private fun addHeaderIfNeeded(m3u8Data: String): String {
        // This only triggers when the source playlist has no #EXTM3U header; the
        // injected values are fixed and do not come from the source playlist.
        return if (!m3u8Data.contains("#EXTM3U", ignoreCase = true)) {
            "#EXTM3U\n" +
            "#EXT-X-VERSION:3\n" +
            "#EXT-X-TARGETDURATION:2\n" +
            "#EXT-X-PLAYLIST-TYPE:VOD\n" +
            "#EXT-X-MEDIA-SEQUENCE:0\n" +
            "#EXT-X-KEY:METHOD=NONE\n" +
            m3u8Data
        } else {
            m3u8Data
        }
    }

    /**
     * 清除广告配置缓存
     */
    fun clearCache() {
        // The next getAdSeconds call fetches the configuration again through AppConfigManager.
        adSecondsCache = null
        Log.d(TAG, "广告配置缓存已清除")
    }
}
