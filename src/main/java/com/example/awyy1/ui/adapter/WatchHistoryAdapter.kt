package com.example.awyy1.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.awyy1.data.model.WatchHistoryItem
import com.example.awyy1.databinding.ItemWatchHistoryBinding
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 观看历史：封面、标题、观看时间与进度；点击条目或“继续观看”从记录处接着看
 */
class WatchHistoryAdapter(
    private val items: MutableList<WatchHistoryItem>,
    private val onItemClick: (WatchHistoryItem) -> Unit
) : RecyclerView.Adapter<WatchHistoryAdapter.ViewHolder>() {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    inner class ViewHolder(val binding: ItemWatchHistoryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: WatchHistoryItem) {
            binding.tvTitle.text = item.title
            binding.tvWatchTime.text = dateFormat.format(item.lastWatchedTime)
            binding.progressBar.progress = item.progress
            binding.tvProgress.text = "已看 ${item.progress}%"
            Glide.with(binding.ivThumbnail).load(item.thumbnailUrl).into(binding.ivThumbnail)
            binding.root.setOnClickListener { onItemClick(item) }
            binding.btnContinue.setOnClickListener { onItemClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemWatchHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    /** 以新列表替换全部条目（最近观看在前） */
    fun updateData(newItems: List<WatchHistoryItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
