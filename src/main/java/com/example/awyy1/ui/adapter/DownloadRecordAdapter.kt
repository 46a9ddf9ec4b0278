/*
 * Binds download records to RecyclerView rows, filling in the title, an optional source/episode
 * line, size, date, thumbnail and a progress area that depends on the status code. Each bind also
 * decides on two play buttons. A plain play button appears for finished video files. A
 * play-while-downloading button appears only for non-M3U8 videos that are still downloading and at
 * least 10% done. Row clicks, long presses and both buttons pass the record to optional callbacks
 * given to the constructor. Callers replace the whole list through updateData, which rebinds every
 * row.
 */
package com.example.awyy1.ui.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.awyy1.R
import com.example.awyy1.data.model.DownloadRecordItem
import com.example.awyy1.databinding.ItemDownloadRecordBinding
import java.text.SimpleDateFormat
import java.util.Locale

class DownloadRecordAdapter(
    private var records: List<DownloadRecordItem>,
    private val onItemClick: ((DownloadRecordItem) -> Unit)? = null,
    private val onDelete: ((DownloadRecordItem) -> Unit)? = null,
    private val onPlayWhileDownloading: ((DownloadRecordItem) -> Unit)? = null,
    private val onPlay: ((DownloadRecordItem) -> Unit)? = null
) : RecyclerView.Adapter<DownloadRecordAdapter.ViewHolder>() {

    /**
     * One formatter is shared by all rows and shows the date to the minute in the device's default
     * locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    // 视频文件扩展名列表
    private val videoExtensions = listOf(
        ".mp4", ".mkv", ".avi", ".flv", ".wmv", ".mov",
        ".m4v", ".3gp", ".webm", ".ts", ".mpg", ".mpeg",
        ".rm", ".rmvb"
    )

    /**
     * It is an inner class so bind can reach the adapter's callbacks, dateFormat, videoExtensions
     * and the size and speed formatters.
     */
    inner class ViewHolder(val binding: ItemDownloadRecordBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // Holders are recycled, so this resets visibility, text and listeners for each record;
        // anything left unset would keep the previous record's state.
        fun bind(record: DownloadRecordItem) {
            binding.tvTitle.text = record.title

            // 显示源名称和集数名称
            val episodeInfo = buildString {
                // A source "HD" and episode "E01" give "HD E01"; a source alone leaves a trailing
                // space but still counts as non-empty; both null hides the line.
                record.sourceName?.let { append(it).append(" ") }
                record.episodeName?.let { append(it) }
            }
            if (episodeInfo.isNotEmpty()) {
                binding.tvEpisodeInfo.text = episodeInfo
                binding.tvEpisodeInfo.visibility = View.VISIBLE
            } else {
                binding.tvEpisodeInfo.visibility = View.GONE
            }

            // 检查是否可以边下边播
            val isVideo = isVideoFile(record)
            // The video check runs first; the status and progress rules live in
            // shouldShowPlayWhileDownloading.
            val canPlay = isVideo && shouldShowPlayWhileDownloading(record)

            // This logs once per bind, so scrolling or frequent updateData calls write a line for
            // each row bound.
            Log.d("DownloadAdapter", "检查边下边播: title=${record.title}, isVideo=$isVideo, isM3u8=${record.isM3u8}, status=${record.status}, progress=${record.progress}%, canPlay=$canPlay")

            // 边下边播按钮（下载中且已下载达到10%）
            binding.btnPlayWhileDownloading.visibility = if (canPlay) View.VISIBLE else View.GONE

            binding.btnPlayWhileDownloading.setOnClickListener {
                onPlayWhileDownloading?.invoke(record)
            }

            // 播放按钮（视频且已完成）
            val showPlay = isVideo && record.status == 1
            binding.btnPlay.visibility = if (showPlay) View.VISIBLE else View.GONE

            binding.btnPlay.setOnClickListener {
                onPlay?.invoke(record)
            }

            // 根据状态显示不同的UI（0 下载中，1 完成，2 失败，3 暂停）
            when (record.status) {
                // The bar and percentage come straight from record.progress; a speed of zero or
                // less shows a connecting text instead of a rate.
                0 -> {
                    // 下载中：显示进度条
                    binding.progressBar.visibility = View.VISIBLE
                    binding.progressBar.progress = record.progress
                    binding.tvProgress.text = "${record.progress}%"
                    // 显示下载速度而不是"下载中"
                    binding.tvStatus.text = if (record.downloadSpeed > 0) {
                        formatSpeed(record.downloadSpeed)
                    } else {
                        "连接中..."
                    }
                    binding.tvStatus.setTextColor(
                        binding.root.context.getColor(R.color.colorPrimary)
                    )
                }
                // The text is fixed at 100% whatever the progress field holds.
                1 -> {
                    // 完成：隐藏进度条
                    binding.progressBar.visibility = View.GONE
                    binding.tvProgress.text = "100%"
                    binding.tvStatus.text = "已完成"
                    binding.tvStatus.setTextColor(
                        binding.root.context.getColor(android.R.color.holo_green_dark)
                    )
                }
                // The text is fixed at 0% even if some bytes were downloaded.
                2 -> {
                    // 失败：隐藏进度条
                    binding.progressBar.visibility = View.GONE
                    binding.tvProgress.text = "0%"
                    binding.tvStatus.text = "下载失败"
                    binding.tvStatus.setTextColor(
                        binding.root.context.getColor(android.R.color.holo_red_dark)
                    )
                }
                // The bar stays visible at the last progress value so the user can see how far the
                // paused download got.
                3 -> {
                    // 暂停：显示进度条
                    binding.progressBar.visibility = View.VISIBLE
                    binding.progressBar.progress = record.progress
                    binding.tvProgress.text = "${record.progress}%"
                    binding.tvStatus.text = "已暂停"
                    binding.tvStatus.setTextColor(
                        binding.root.context.getColor(android.R.color.darker_gray)
                    )
                }
            }

            // Sizes use 1024 steps; for example, 1536 bytes is shown as "1.5 KB".
            binding.tvFileSize.text = formatFileSize(record.fileSize)
            binding.tvDate.text = dateFormat.format(record.downloadedDate)

            // 加载缩略图
            if (!record.thumbnailUrl.isNullOrEmpty()) {
                // Glide loads the image asynchronously and shows the placeholder both while
                // loading and if the load fails.
                Glide.with(binding.root.context)
                    .load(record.thumbnailUrl)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .into(binding.ivThumbnail)
            } else {
                binding.ivThumbnail.setImageResource(R.drawable.ic_placeholder)
            }

            // 点击事件
            binding.root.setOnClickListener {
                onItemClick?.invoke(record)
            }

            // 长按删除（仅已完成的可以删除）
            if (onDelete != null && record.status == 1) {
                // Returning true consumes the long press, so the row's click callback does not
                // also fire.
                binding.root.setOnLongClickListener {
                    onDelete.invoke(record)
                    true
                }
            } else {
                // The listener is cleared so a recycled holder that last showed a finished record
                // does not keep its delete action.
                binding.root.setOnLongClickListener(null)
            }
        }

        /**
         * 检查是否是视频文件
         */
        private fun isVideoFile(record: DownloadRecordItem): Boolean {
            // 检查文件路径是否包含视频扩展名
            val path = record.filePath.lowercase()
            // The path is lowercased first so ".MP4" matches; only the ending is compared, so
            // "movie.mp4.part" does not count as video.
            if (videoExtensions.any { path.endsWith(it) }) {
                return true
            }

            // 检查是否是M3U8
            if (record.isM3u8) {
                // M3U8 records count as video even when their path has no listed extension.
                return true
            }

            return false
        }

        /**
         * 检查是否应该显示边下边播按钮
         * M3U8 视频不支持边下边播
         */
        private fun shouldShowPlayWhileDownloading(record: DownloadRecordItem): Boolean {
            // M3U8 视频不显示边下边播按钮
            if (record.isM3u8) {
                Log.d("DownloadAdapter", "  -> M3U8文件，不支持边下边播")
                return false
            }

            // 只显示下载中且已下载达到10%的文件
            if (record.status != 0) {
                Log.d("DownloadAdapter", "  -> 状态不是下载中(status=${record.status})")
                return false
            }

            // 优先使用 downloadedSize 计算百分比
            val downloadedPercent = when {
                // 如果有文件总大小和已下载大小，使用它们计算
                record.fileSize > 0 && record.downloadedSize > 0 -> {
                    // When both sizes are positive, bytes take priority over progress; 15,000,000
                    // of 100,000,000 gives 15. toInt truncates, so 9.99% becomes 9 and stays below
                    // the threshold.
                    val percent = (record.downloadedSize * 100.0 / record.fileSize).toInt()
                    Log.d("DownloadAdapter", "  -> 使用downloadedSize计算: $percent%")
                    percent
                }
                // 否则使用 progress 字段
                record.progress > 0 -> {
                    Log.d("DownloadAdapter", "  -> 使用progress: ${record.progress}%")
                    record.progress
                }
                else -> {
                    Log.d("DownloadAdapter", "  -> 无法计算进度")
                    0
                }
            }

            // The threshold is inclusive: exactly 10% shows the button.
            val show = downloadedPercent >= 10
            Log.d("DownloadAdapter", "  -> 最终: downloadedPercent=$downloadedPercent%, 显示=$show")
            return show
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = ItemDownloadRecordBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(records[position])
    }

    override fun getItemCount() = records.size

    /**
     * The list reference is swapped and every row is rebound; there is no item diffing, so no
     * change animations run.
     */
    fun updateData(newRecords: List<DownloadRecordItem>) {
        records = newRecords
        notifyDataSetChanged()
    }

    private fun formatFileSize(bytes: Long): String {
        return when {
            // Negative values fall into this first branch, so -5 prints "-5B". String.format uses
            // the default locale, so some locales print a comma as the decimal separator.
            bytes < 1024 -> "${bytes}B"
            bytes < 1024 * 1024 -> String.format("%.1f KB", bytes / 1024.0)
            bytes < 1024 * 1024 * 1024 -> String.format("%.1f MB", bytes / (1024.0 * 1024.0))
            else -> String.format("%.1f GB", bytes / (1024.0 * 1024.0 * 1024.0))
        }
    }

    private fun formatSpeed(bytesPerSecond: Long): String {
        return when {
            // This zero case gets its own waiting text; as an example of the other branches,
            // 2,621,440 bytes per second prints "2.5 MB/s".
            bytesPerSecond == 0L -> "等待中..."
            bytesPerSecond < 1024 -> "${bytesPerSecond}B/s"
            bytesPerSecond < 1024 * 1024 -> String.format("%.1f KB/s", bytesPerSecond / 1024.0)
            bytesPerSecond < 1024 * 1024 * 1024 -> String.format("%.1f MB/s", bytesPerSecond / (1024.0 * 1024.0))
            else -> String.format("%.1f GB/s", bytesPerSecond / (1024.0 * 1024.0 * 1024.0))
        }
    }
}
