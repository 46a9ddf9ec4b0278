/*
 * Shows a vertical feed of VodItem rows, each with its own CustomDouyinPlayer that PlayerHelper
 * sets up at bind time, with a shimmer skeleton shown until that player reports prepared. Playback
 * starts through playAt. It debounces, checks the position, stops the players of the other visible
 * rows through releaseExcept, records playingPosition, then tries to play once. If that fails, it
 * retries on the RecyclerView's message queue. playAt and releaseExcept share playingPosition, and
 * a holder's player is also released when RecyclerView recycles that holder.
 */
package com.example.awyy1.ui.shortvideo

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.example.awyy1.R
import com.example.awyy1.data.remote.model.VodItem
import com.example.awyy1.widget.CustomDouyinPlayer
import com.example.awyy1.widget.PlaybackStartMode
import com.example.awyy1.widget.PlayerHelper
import com.facebook.shimmer.ShimmerFrameLayout
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import kotlin.jvm.internal.Ref

/**
 * startMode is read in two places: at bind time to decide whether PlayerHelper resumes, and in
 * tryPlayOnce to choose which episode starts.
 */
class VideoFeedAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val startMode: PlaybackStartMode
) : ListAdapter<VodItem, VideoFeedAdapter.VH>(Diff) {

    /**
     * 全部集数播完
     */
    var onAllEpisodesComplete: ((Int) -> Unit)? = null

    /**
     * -1 means no row is marked as playing; playAt sets it before any play attempt runs, and
     * releaseExcept resets it to -1 unless it equals the kept position.
     */
    private var playingPosition: Int = -1

    companion object {
        private const val TAG = "VideoFeedAdapter"
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        // 占位封面 ImageView
        val placeholder: ImageView = view.findViewById(R.id.ivPlaceholder)

        // Shimmer 加载动画，播放器准备就绪前展示骨架屏
        val shimmer = view.findViewById<ShimmerFrameLayout>(R.id.feedShimmerLayout)

        // 每个 VH 持有独立的 CustomDouyinPlayer
        val player: CustomDouyinPlayer = view.findViewById(R.id.player)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // The root view of item_short_video must itself be a CustomDouyinPlayer, otherwise this
        // cast throws ClassCastException.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_short_video, parent, false) as CustomDouyinPlayer
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        // 策略判定：从 startMode 推导是否恢复上次播放集数
        val resume = startMode == PlaybackStartMode.RESUME_IF_AVAILABLE

        // 显示 shimmer 加载骨架
        holder.shimmer.startShimmer()

        // 播放器初始化（委托给 PlayerHelper）
        PlayerHelper.setupPlayer(
            holder.player,
            lifecycleOwner,
            item,
            false,
            resume
        )

        // 全部集数播完时触发 Adapter 级回调
        holder.player.onAllEpisodesComplete = {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                // The index passed here is the holder's position when the last episode ends, not
                // the position it had at bind time, so a row moved by a list update reports its
                // current index; a removed row gives NO_POSITION and is skipped.
                onAllEpisodesComplete?.invoke(pos)
            }
        }

        // 播放器准备完成后隐藏 shimmer
        holder.player.setVideoAllCallBack(object : GSYSampleCallBack() {
            // This replaces any callback set on the player earlier, so a rebound holder hides only
            // its own shimmer.
            override fun onPrepared(url: String?, vararg objects: Any?) {
                holder.shimmer.stopShimmer()
                holder.shimmer.visibility = View.GONE
            }
        })
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        // The exception is caught and logged so that one failing release does not abort
        // RecyclerView's recycling pass.
        try {
            // ViewHolder 被回收时释放其播放器实例
            holder.player.release()
        } catch (e: Exception) {
            Log.e("VideoFeedAdapter", "释放播放器失败: ${e.message}")
        }
    }

    /**
     * Holds the time of the last accepted request; its starting value of 0 lets the first call
     * through.
     */
    private var lastPlayRequestTime = 0L
    /**
     * Example: a call at t=1000 is accepted, and a call at t=1060 is dropped because 60 < 100.
     * Dropped calls do not update lastPlayRequestTime, so a call at t=1100 is accepted again.
     */
    private val playDebounceDelay = 100L
    fun playAt(rv: RecyclerView, position: Int)  {
        // 防抖：间隔过短的播放请求直接丢弃
        val now = System.currentTimeMillis()
        if (now - lastPlayRequestTime < playDebounceDelay) {
            Log.d(TAG, "⚠️ 播放请求太频繁，跳过 position=$position")
            return
        }
        lastPlayRequestTime = now

        if (position == RecyclerView.NO_POSITION || position >= itemCount) {
            Log.w(TAG, "⚠️ 无效的播放位置: $position")
            return
        }

        // Repeating a call for the row already marked as playing does nothing until releaseExcept
        // or another playAt moves playingPosition.
        if (playingPosition == position) {
            Log.d(TAG, "⚠️ 已经在播放 position=$position")
            return
        }

        Log.d(TAG, "▶️ 准备播放 position=$position")

        // 释放其他位置播放器，仅保留当前播放位置
        releaseExcept(rv, position)
        playingPosition = position

        // ViewHolder 尚未就绪时延迟重试
        if (!tryPlayOnce(rv, position, this)) {
            // Each playAt call starts a new counter at 0.
            scheduleRetry(rv, Ref.IntRef(), position, this)
        }
    }

    // 尝试播放一次
    private fun tryPlayOnce(
        rv: RecyclerView,
        position: Int,
        adapter: VideoFeedAdapter
    ): Boolean {
        // The result is null when the row is not laid out yet, for example just after a scroll or
        // a list update; this is the case that scheduleRetry waits out.
        val holder = rv.findViewHolderForAdapterPosition(position) as? VH
        if (holder == null) {
            Log.w(TAG, "⚠️ ViewHolder不存在 position=$position")
            return false
        }

        // 播放器可用性检查
        if (!holder.player.hasPlayableContent()) {
            Log.w(TAG, "⚠️ 播放器未准备就绪 position=$position")
            return false
        }

        // 按策略尝试播放：
        //   - ALWAYS_FIRST：始终播放第 0 集
        //   - 其他：播放当前集数
        if (adapter.startMode == PlaybackStartMode.ALWAYS_FIRST) {
            holder.player.playEpisode(0, 0)
        } else {
            holder.player.playEpisode(holder.player.currentEpisodeIndex)
        }

        Log.d(TAG, "✅ 播放成功 position=$position")
        return true
    }

    // 每 16ms 重试一次，最多 5 次
    private fun scheduleRetry(
        rv: RecyclerView,
        counter: Ref.IntRef,
        position: Int,
        adapter: VideoFeedAdapter
    ) {
        // The counter is raised before each attempt, so together with the first try in playAt
        // there are at most 6 attempts, spaced 16 ms apart, or about 80 ms in total.
        rv.postDelayed({
            counter.element += 1
            if (tryPlayOnce(rv, position, adapter)) return@postDelayed
            if (counter.element < 5) {
                Log.d(TAG, "🔄 重试播放 (${counter.element}/5) position=$position")
                scheduleRetry(rv, counter, position, adapter)
            } else {
                Log.e(TAG, "❌ 播放失败，已重试5次 position=$position")
            }
        }, 16)
    }

    fun releaseExcept(rv: RecyclerView, keepPosition: Int) {
        // 用 LayoutManager 取可见 position 范围
        val lm = rv.layoutManager ?: return
        // In the staggered case, the range runs from the smallest first position to the largest
        // last position over all spans. With an unknown LayoutManager, every adapter index is
        // checked.
        val (firstVisible, lastVisible) = when (lm) {
            is LinearLayoutManager -> lm.findFirstVisibleItemPosition() to lm.findLastVisibleItemPosition()
            is GridLayoutManager -> lm.findFirstVisibleItemPosition() to lm.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> {
                val first = IntArray(lm.spanCount)
                val last = IntArray(lm.spanCount)
                lm.findFirstVisibleItemPositions(first)
                lm.findLastVisibleItemPositions(last)
                (first.minOrNull() ?: 0) to (last.maxOrNull() ?: 0)
            }
            else -> 0 to (rv.adapter?.itemCount?.minus(1) ?: 0)
        }

        // When nothing is visible, the linear lookups return -1, which gives the range -1..-1, and
        // no holder is found for it. Rows that are attached but off screen are not touched here.
        for (position in firstVisible..lastVisible) {
            val pos = position
            if (pos == keepPosition) continue

            val vh = rv.findViewHolderForAdapterPosition(pos) as? VH ?: continue
            try {
                // 暂停并释放该位置的播放器
                vh.player.onVideoPause()
                vh.player.release()
                Log.d(TAG, "🔇 释放播放器 position=$pos")
            } catch (e: Exception) {
                Log.e(TAG, "释放播放器失败 position=$pos: ${e.message}")
            }
        }
        // When called from playAt, the value cleared here is set again right after the call
        // returns.
        if (playingPosition != keepPosition) {
            playingPosition = -1
        }
    }

    /**
     * Rows are matched by vodId, and their contents are compared with VodItem's equals, which
     * decides when a row is rebound.
     */
    private object Diff : DiffUtil.ItemCallback<VodItem>() {
        override fun areItemsTheSame(oldItem: VodItem, newItem: VodItem): Boolean {
            return oldItem.vodId == newItem.vodId
        }

        override fun areContentsTheSame(oldItem: VodItem, newItem: VodItem): Boolean {
            return oldItem == newItem
        }
    }
}
