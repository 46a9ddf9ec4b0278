package com.example.awyy1.utils

import com.example.awyy1.data.remote.model.VodItem

/**
 * 苹果CMS播放数据解析
 *
 * vod_play_from: 播放源名称，用 $$$ 分隔，如 "m3u8$$$mp4"
 * vod_play_url: 与播放源一一对应的剧集组，组之间用 $$$ 分隔；组内剧集用 # 分隔，
 * 每集为 "名称$地址"，如 "第1集$http://a/1.m3u8#第2集$http://a/2.m3u8"
 */
object MacCmsParser {

    /**
     * 一部影片的播放数据；episodeGroups[i] 为 sourceNames[i] 的剧集列表（名称, 地址）
     */
    data class PlayData(
        val sourceNames: List<String>,
        val episodeGroups: List<List<Pair<String, String>>>
    )

    fun parseSourceNames(playFrom: String?): List<String> {
        if (playFrom.isNullOrBlank()) return emptyList()
        return playFrom.split("$$$").map { it.trim() }
    }

    /**
     * 没有名称的剧集（没有 $）以 "第N集" 命名
     */
    fun parseEpisodeGroups(playUrl: String?): List<List<Pair<String, String>>> {
        if (playUrl.isNullOrBlank()) return emptyList()
        return playUrl.split("$$$").map { group ->
            group.split("#").map { it.trim() }.filter { it.isNotEmpty() }.mapIndexed { index, episode ->
                if (episode.contains('$')) {
                    episode.substringBefore('$').trim() to episode.substringAfter('$').trim()
                } else {
                    "第${index + 1}集" to episode
                }
            }
        }
    }

    /**
     * 没有名称的剧集组以 "源N" 命名，每组都有名称
     */
    fun parseVodItem(vodItem: VodItem): PlayData {
        val names = parseSourceNames(vodItem.vodPlayFrom)
        val groups = parseEpisodeGroups(vodItem.vodPlayUrl)
        return PlayData(names + (names.size until groups.size).map { "源${it + 1}" }, groups)
    }
}
