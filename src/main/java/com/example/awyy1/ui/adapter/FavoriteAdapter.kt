package com.example.awyy1.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.awyy1.data.model.FavoriteItem
import com.example.awyy1.databinding.ItemFavoriteBinding
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 收藏列表：封面、标题、收藏日期；点击条目或播放按钮打开该收藏
 */
class FavoriteAdapter(
    private val items: MutableList<FavoriteItem>,
    private val onItemClick: (FavoriteItem) -> Unit
) : RecyclerView.Adapter<FavoriteAdapter.ViewHolder>() {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    inner class ViewHolder(val binding: ItemFavoriteBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: FavoriteItem) {
            binding.tvTitle.text = item.title
            binding.tvDate.text = "收藏于 ${dateFormat.format(item.addedDate)}"
            Glide.with(binding.ivThumbnail).load(item.thumbnailUrl).into(binding.ivThumbnail)
            binding.root.setOnClickListener { onItemClick(item) }
            binding.btnPlay.setOnClickListener { onItemClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemFavoriteBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    /** 以新列表替换全部条目（顺序同 UserDataManager.getFavorites） */
    fun updateData(newItems: List<FavoriteItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
