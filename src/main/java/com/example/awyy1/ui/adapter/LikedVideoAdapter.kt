package com.example.awyy1.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.awyy1.data.model.LikedVideoItem
import com.example.awyy1.databinding.ItemLikeBinding
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 点赞列表：封面、标题、点赞日期；点击条目或播放按钮播放该视频
 */
class LikedVideoAdapter(
    private val items: MutableList<LikedVideoItem>,
    private val onItemClick: (LikedVideoItem) -> Unit
) : RecyclerView.Adapter<LikedVideoAdapter.ViewHolder>() {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    inner class ViewHolder(val binding: ItemLikeBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: LikedVideoItem) {
            binding.tvTitle.text = item.title
            binding.tvDate.text = "点赞于 ${dateFormat.format(item.addedDate)}"
            Glide.with(binding.ivThumbnail).load(item.thumbnailUrl).into(binding.ivThumbnail)
            binding.root.setOnClickListener { onItemClick(item) }
            binding.btnPlay.setOnClickListener { onItemClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemLikeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    /** 以新列表替换全部条目（顺序同 UserDataManager.getLikedVideos） */
    fun updateData(newItems: List<LikedVideoItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
