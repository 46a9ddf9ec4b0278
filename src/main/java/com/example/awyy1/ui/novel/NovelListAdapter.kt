/*
 * Shows catalog rows as a ListAdapter that diffs by artId and then by equals. Each bind fills the
 * row's text, giving fixed fallbacks for a missing author or blurb, and loads the cover through
 * Glide. The same placeholder image stands in while loading and after a failure. Row clicks go to
 * the constructor callback, which the novel page uses to open the detail screen.
 */
package com.example.awyy1.ui.novel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.awyy1.R
import com.example.awyy1.data.model.NovelItem
import com.example.awyy1.databinding.ItemNovelListBinding

/**
 * 小说列表（书城）Adapter
 */
class NovelListAdapter(
    private val onItemClick: (NovelItem) -> Unit
) : ListAdapter<NovelItem, NovelListAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemNovelListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem reads from the list last committed by submitList.
        holder.bind(getItem(position))
    }

    inner class ViewHolder(
        private val binding: ItemNovelListBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: NovelItem) {
            binding.tvNovelName.text = item.artName
            // A null author shows "未知" and a null blurb "暂无简介". A null category or status chip
            // stays blank instead.
            binding.tvAuthor.text = item.artAuthor ?: "未知"
            binding.tvCategory.text = item.artClass.orEmpty()
            // artPoints is shown as the chapter total, the same meaning the reader gives it for
            // its seek bar and range checks.
            binding.tvChapterCount.text = "共 ${item.artPoints} 章"
            binding.tvBlurb.text = item.artBlurb ?: "暂无简介"
            binding.chipStatus.text = item.artRemarks.orEmpty()
            binding.chipHot.text = "热度 ${item.artUp}"

            // Started on every bind, so a recycled ImageView gets the cover of the item it now
            // holds.
            Glide.with(itemView.context)
                .load(item.artPic)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(binding.ivCover)

            // Set on each bind so a recycled holder reports its current item.
            binding.root.setOnClickListener { onItemClick(item) }
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<NovelItem>() {
        /**
         * Identity by artId; contents by equals decides whether a matching row is redrawn.
         */
        override fun areItemsTheSame(oldItem: NovelItem, newItem: NovelItem) = oldItem.artId == newItem.artId
        override fun areContentsTheSame(oldItem: NovelItem, newItem: NovelItem) = oldItem == newItem
    }
}
