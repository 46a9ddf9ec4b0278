/*
 * Backs a staggered grid of art items with a ListAdapter. DiffUtil matches rows by artId and
 * compares their contents with equals. Paging works by appending: addData builds a new list from
 * the current one plus the next page and submits it, so only the added rows get inserted. Each
 * bind sets the title and the artUp count and starts a Glide cover load. A progress bar stays
 * visible until that load succeeds or fails, and row clicks go to the callback passed to the
 * constructor.
 */
package com.example.awyy1.ui.gallery

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.awyy1.R
import com.example.awyy1.data.remote.model.ArtItem
import com.example.awyy1.databinding.ItemGalleryStaggeredBinding

/**
 * 美图列表Adapter（瀑布流）
 */
class GalleryAdapter(
    private val onItemClick: (ArtItem) -> Unit
) : ListAdapter<ArtItem, GalleryAdapter.ViewHolder>(DiffCallback()) {

    /**
     * 追加下一页数据
     */
    fun addData(items: List<ArtItem>) {
        // Builds a new list instead of mutating, so DiffUtil sees a change. Items are not
        // filtered, so an artId that arrives twice becomes two rows.
        submitList(currentList + items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemGalleryStaggeredBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(
        private val binding: ItemGalleryStaggeredBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ArtItem) {
            binding.tvTitle.text = item.artName
            binding.tvViews.text = item.artUp.toString()
            // Shown again on every bind because a recycled holder may carry a bar that was hidden
            // by an earlier load.
            binding.progressBar.visibility = View.VISIBLE

            // 封面加载完成（或失败）后隐藏进度条
            Glide.with(itemView.context)
                .load(item.fullCoverUrl)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_error)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        binding.progressBar.visibility = View.GONE
                        // Returning false lets Glide still put the error drawable into the
                        // ImageView.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        binding.progressBar.visibility = View.GONE
                        // Returning false lets Glide still set the loaded drawable into the target
                        // itself.
                        return false
                    }
                })
                .into(binding.ivCover)

            // Reset on each bind so a recycled holder reports the item it shows now.
            binding.root.setOnClickListener { onItemClick(item) }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<ArtItem>() {
        /**
         * Identity by artId lets a refreshed item with changed fields be redrawn in place rather
         * than removed and re-inserted.
         */
        override fun areItemsTheSame(oldItem: ArtItem, newItem: ArtItem) = oldItem.artId == newItem.artId
        override fun areContentsTheSame(oldItem: ArtItem, newItem: ArtItem) = oldItem == newItem
    }
}
