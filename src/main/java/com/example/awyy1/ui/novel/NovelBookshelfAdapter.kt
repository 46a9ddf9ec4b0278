/*
 * Shows the novel bookshelf as a ListAdapter, diffing each submitted list by artId and four
 * content fields. For each row, bind sets the name, author and chapter text and marks the book as
 * local or cloud. It also loads the cover, animates the progress bar from 0 to the read
 * percentage, and formats the last-read time relative to now. When the remarks mention an update,
 * an endlessly blinking chip is shown. Each holder owns its blink animator, and both bind and
 * onViewRecycled cancel it, so a reused row never keeps blinking for an earlier item.
 */
package com.example.awyy1.ui.novel

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.example.awyy1.R
import com.example.awyy1.data.model.NovelBookshelfItem
import com.example.awyy1.databinding.ItemNovelBookshelfBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 小说书架Adapter
 */
class NovelBookshelfAdapter(
    private val onItemClick: (NovelBookshelfItem) -> Unit
) : ListAdapter<NovelBookshelfItem, NovelBookshelfAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemNovelBookshelfBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // An infinite animator never ends on its own, so recycling has to stop it and drop the
        // reference.
        holder.blinkAnimator?.cancel()
        holder.blinkAnimator = null
    }

    inner class ViewHolder(
        private val binding: ItemNovelBookshelfBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holds the running infinite blink animation for this row, or null while the update chip
         * is hidden.
         */
        var blinkAnimator: ObjectAnimator? = null

        /**
         * 绑定数据
         * 添加进度条动画、更新红点闪烁、时间格式化
         */
        fun bind(item: NovelBookshelfItem) {
            // 基本信息
            binding.tvNovelName.text = item.artName
            binding.tvAuthor.text = item.artAuthor
            binding.tvProgress.text = "看到 ${item.currentChapter} 章"

            // 状态：区分本地/云端
            binding.tvStatus.text = if (item.isLocal) "本地" else "云端"

            // 1. 加载封面图
            Glide.with(itemView.context)
                .load(item.artPic)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(binding.ivCover)

            // 2. 阅读进度条（带动画）
            val progress = calculateProgress(item)
            // The bar is reset first so a reused row starts from empty rather than from the
            // previous book's value.
            binding.progressBar.progress = 0
            binding.tvProgressPercent.text = "${progress}%"

            // 进度条动画：从 0 到目标进度
            animateProgress(binding.progressBar, progress)

            // 3. 更新红点（闪烁动画）
            blinkAnimator?.cancel()
            blinkAnimator = null
            // Cancelling leaves alpha wherever the blink stopped, for example 0.4, so it is
            // restored to fully opaque before the chip is shown again.
            binding.chipUpdate.alpha = 1f
            binding.chipUpdate.visibility = View.GONE
            // The chip is shown whenever the remark text contains "更新" anywhere, ignoring case.
            if (item.artRemarks.contains("更新", ignoreCase = true)) {
                binding.chipUpdate.visibility = View.VISIBLE
                startBlinkAnimation(binding.chipUpdate)
            } else {
                binding.chipUpdate.visibility = View.GONE
            }

            // 4. 最后阅读时间（格式化）
            binding.tvLastReadTime.text = formatLastReadTime(item.addTime)

            // 5. 点击事件
            binding.root.setOnClickListener { onItemClick(item) }
        }

        /**
         * 计算阅读进度百分比
         */
        private fun calculateProgress(item: NovelBookshelfItem): Int {
            val total = item.artPoints
            // An artPoints of 0 returns 0 instead of dividing by zero.
            if (total == 0) return 0
            // Float division, then truncation; for example, chapter 45 of 120 gives 37.5, which
            // becomes 37. The clamp keeps values from chapters beyond the total, or negative ones,
            // within 0 to 100.
            return ((item.currentChapter.toFloat() / total) * 100).toInt().coerceIn(0, 100)
        }

        /**
         * 进度条动画（从 0 到目标进度）
         */
        private fun animateProgress(progressBar: ProgressBar, targetProgress: Int) {
            // The animator writes through the bar's "progress" property, animating from 0 to the
            // target over 800 ms and slowing down towards the end.
            val animator = ObjectAnimator.ofInt(progressBar, "progress", 0, targetProgress).apply {
                duration = 800  // 动画时长 800ms
                interpolator = DecelerateInterpolator()  // 减速插值器
            }
            animator.start()
        }

        /**
         * 红点闪烁动画（Alpha：1.0 → 0.4 → 1.0）
         */
        private fun startBlinkAnimation(view: View) {
            // The alpha keyframes go down and back up within each 1.5 s cycle, so every repeat
            // starts and ends fully opaque.
            val animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.4f, 1f).apply {
                duration = 1500  // 周期 1.5 秒
                repeatCount = ObjectAnimator.INFINITE  // 无限循环
            }
            blinkAnimator = animator
            animator.start()
        }

        /**
         * 格式化时间（刚刚、几分钟前、几小时前、几天前、日期）
         */
        private fun formatLastReadTime(timestamp: Long): String {
            val now = System.currentTimeMillis()
            val diff = now - timestamp

            // The thresholds are checked in ascending order and integer division truncates. For
            // example, a diff of 7,500,000 ms passes the one-hour check, falls under one day and
            // gives 7,500,000 / 3,600,000 = 2, so the text reads "2小时前阅读". A timestamp in the
            // future gives a negative diff and lands in the first branch.
            return when {
                diff < 60_000 -> "刚刚阅读"  // < 1 分钟
                diff < 3600_000 -> "${diff / 60_000}分钟前阅读"  // < 1 小时
                diff < 86400_000 -> "${diff / 3600_000}小时前阅读"  // < 1 天
                // Anything a week old or more is shown as an absolute date in the device's default
                // locale.
                diff < 604800_000 -> "${diff / 86400_000}天前阅读"  // < 1 周
                else -> SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(timestamp))
            }
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<NovelBookshelfItem>() {
        override fun areItemsTheSame(oldItem: NovelBookshelfItem, newItem: NovelBookshelfItem): Boolean {
            return oldItem.artId == newItem.artId
        }

        /**
         * Only these four fields decide whether a row is rebound, so a change in artPic, artPoints
         * or addTime alone does not refresh the displayed row.
         */
        override fun areContentsTheSame(oldItem: NovelBookshelfItem, newItem: NovelBookshelfItem): Boolean {
            return oldItem.artName == newItem.artName &&
                    oldItem.currentChapter == newItem.currentChapter &&
                    oldItem.isLocal == newItem.isLocal &&
                    oldItem.artRemarks == newItem.artRemarks  // 检测更新标记变化
        }
    }
}
