/*
 * Handles the player's favorite toggle, download choices and upvotes, reporting each result
 * through a callback or a toast. Favorites go straight to UserDataManager. Downloads go through a
 * three-button dialog that passes either one episode or every m3u8 episode to
 * EnhancedM3u8DownloadManager. Votes must pass a 500 ms repeat check and a once-per-item check
 * before a main-dispatcher coroutine calls the API. The two vote maps are shared state: timing is
 * keyed by mid, id and type, the once check by mid and id, and only a response with code 1 records
 * a vote.
 */
package com.example.awyy1.widget

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.download.EnhancedM3u8DownloadManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 统一播放器交互管理器：收藏、下载、点赞、一次性保护。
 * - 收藏：写入 UserDataManager.Favorite
 * - 下载：分集/全集
 * - 投票：一次性、防抖；成功才算数
 */
class PlayerActionManager(
    private val context: Context,
    private val userDataManager: UserDataManager,
    private val downloadManager: EnhancedM3u8DownloadManager
) {
    /**
     * The API service is looked up from ApiClient on the first vote, not when the manager is
     * built.
     */
    private val api by lazy { ApiClient.apiService }

    /**
     * Last attempt time in milliseconds per "mid:id:type"; this class only adds or overwrites
     * entries.
     */
    private val votingCache = ConcurrentHashMap<String, Long>()
    /**
     * Maps "mid:id" to the type of a vote that succeeded; it lives only as long as this instance.
     */
    private val votedOnceStore = ConcurrentHashMap<String, String>()

    /**
     * Main dispatcher lets callbacks and toasts run on the UI thread; SupervisorJob keeps one
     * failed launch from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun toggleFavorite(
        contentId: String,
        title: String,
        thumbnailUrl: String?,
        playUrls: String?,
        currentPosition: Long,
        playUrl: String?,
        sourceIndex: Int,
        episodeIndex: Int,
        contentType: Int,
        decryptionType: String?,
        onResult: (Boolean) -> Unit
    ) {
        // Flips the state: an existing favorite is removed and reported as false, otherwise it is
        // added and reported as true, so onResult always gets the new state.
        val isFavorite = userDataManager.isFavorite(contentId)

        if (isFavorite) {
            userDataManager.removeFavorite(contentId)
            onResult(false)
        } else {
            // tId is stored empty and a null decryptionType is stored as an empty string.
            userDataManager.addFavorite(
                contentId = contentId,
                tId = "",
                title = title,
                thumbnailUrl = thumbnailUrl,
                playUrls = playUrls,
                playPosition = currentPosition,
                playUrl = playUrl,
                sourceIndex = sourceIndex,
                episodeIndex = episodeIndex,
                contentType = contentType,
                decryptionType = decryptionType.orEmpty()
            )
            onResult(true)
        }
    }

    /** 下载：选当前集或全集 */
    fun showDownloadDialog(
        activity: FragmentActivity,
        videoTitle: String,
        episodes: List<Pair<String, String>>,
        currentEpisodeIndex: Int,
        sourceName: String,
        contentId: String,
        thumbnailUrl: String?
    ) {
        if (episodes.isEmpty()) {
            Toast.makeText(context, "没有可下载的内容", Toast.LENGTH_SHORT).show()
            return
        }
        // An index outside the list returns quietly, with no dialog and no toast.
        val (episodeName, playUrl) = episodes.getOrNull(currentEpisodeIndex) ?: return

        MaterialAlertDialogBuilder(context)
            .setTitle("下载视频")
            .setMessage("《$videoTitle》\n$sourceName\n\n请选择下载方式")
            .setPositiveButton("当前这集") { _, _ ->
                if (playUrl.contains(".m3u8")) {
                    downloadSingleEpisode(
                        contentId, videoTitle, playUrl, episodeName, sourceName, thumbnailUrl
                    )
                } else {
                    Toast.makeText(context, "当前剧集不支持下载", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("全部集数") { _, _ ->
                val m3u8Episodes = episodes.filter { it.second.contains(".m3u8") }
                downloadAllEpisodes(m3u8Episodes, videoTitle, sourceName, thumbnailUrl)
            }
            .setNeutralButton("取消", null)
            .show()
    }

    private fun downloadSingleEpisode(
        contentId: String,
        title: String,
        playUrl: String,
        episodeName: String,
        sourceName: String,
        thumbnailUrl: String?
    ) {
        Toast.makeText(context, "已添加到下载队列", Toast.LENGTH_SHORT).show()
        // The id joins content, source and episode, e.g. "42_SourceA_EP1", so the same episode
        // from two sources gets two ids; progress updates are ignored.
        downloadManager.addDownload(
            contentId = "${contentId}_${sourceName}_${episodeName}",
            title = title,
            m3u8Url = playUrl,
            thumbnailUrl = thumbnailUrl,
            sourceName = sourceName,
            episodeName = episodeName,
            onProgress = { },
            onComplete = { Toast.makeText(context, "下载完成！", Toast.LENGTH_SHORT).show() },
            onError = { error -> Toast.makeText(context, "下载失败: $error", Toast.LENGTH_LONG).show() }
        )
    }

    private fun downloadAllEpisodes(
        episodes: List<Pair<String, String>>,
        title: String,
        sourceName: String,
        thumbnailUrl: String?
    ) {
        downloadManager.addBatchDownloads(
            baseTitle = title,
            episodes = episodes,
            thumbnailUrl = thumbnailUrl,
            sourceName = sourceName,
            onBatchProgress = { success, total -> Log.d("PlayerActionManager", "Batch: $success/$total") },
            onBatchComplete = { success, failed ->
                val msg = if (failed == 0) "全部下载完成！共 $success 集"
                else "下载完成！成功 $success 集，失败 $failed 集"
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        )
        // Shown right after queuing, with the count taken from the filtered list.
        Toast.makeText(
            context, "已添加 ${episodes.size} 集到下载队列\n正在后台下载中...", Toast.LENGTH_LONG
        ).show()
    }

    /**
     * The once-only key leaves out the vote type, so after any vote on "3:7" every later vote on
     * that item is refused.
     */
    private fun key(mid: Int, id: Int) = "$mid:$id"

    /**
     * The only public vote entry point here, always sending "up"; onDone defaults to doing
     * nothing.
     */
    fun diggUp(mid: Int, id: Int, onDone: (Boolean) -> Unit = {}) = doDigg(mid, id, "up", onDone)

    private fun doDigg(mid: Int, id: Int, type: String, onDone: (Boolean) -> Unit) {
        // Debounce example: last attempt at 10000 ms, retry at 10300 gives 300 < 500 and is
        // rejected, while 10600 passes; the time is stored before the once check and the request,
        // so even refused attempts restart the window.
        val repeatKey = "$mid:$id:$type"
        val now = System.currentTimeMillis()
        val last = votingCache[repeatKey] ?: 0L
        if (now - last < 500) { onDone(false); return }
        votingCache[repeatKey] = now

        // Only successful votes are stored, so a request still in flight does not block another
        // one after 500 ms.
        val voted = votedOnceStore[key(mid, id)]
        if (voted != null) {
            Toast.makeText(context, "已${if (voted == "up") "点赞" else "点踩"}，不可重复", Toast.LENGTH_SHORT).show()
            onDone(false); return
        }

        scope.launch {
            try {
                val resp = api.digg(mid, id, type)
                Log.d("Digg", "raw digg body = ${resp.body() ?: ""}")
                // Success needs both an HTTP 2xx status and body code 1; anything else reports
                // false and shows the server's msg or a fallback.
                if (resp.isSuccessful && resp.body()?.code == 1) {
                    votedOnceStore[key(mid, id)] = type
                    onDone(true)
                    Toast.makeText(context, if (type == "up") "已点赞" else "已点踩", Toast.LENGTH_SHORT).show()
                } else {
                    onDone(false)
                    val msg = resp.body()?.msg ?: "操作失败"
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // A thrown call also reports false, and shows the exception message.
                onDone(false)
                Toast.makeText(context, "网络异常：${e.localizedMessage}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
