/*
 * Shows paged video items as a grid of cards. Pages arrive through PagingDataAdapter,
 * onCreateViewHolder inflates item_home_vod, and onBindViewHolder passes each loaded item to
 * VH.bind. bind fills the name and remark, loads the cover through Glide and forwards taps to the
 * constructor's callback. onViewRecycled clears that cover request so a reused card stops loading
 * the previous item's image.
 */
package com.example.awyy1.ui.home.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.awyy1.R
import com.example.awyy1.data.remote.model.VodItem

class VodGridAdapter(
    private val onItemClick: (VodItem) -> Unit
) : PagingDataAdapter<VodItem, VodGridAdapter.VH>(Diff) {

    /**
     * Two items count as the same entry when their vodId matches, and the card is rebound only
     * when equals reports that the content differs.
     */
    object Diff : DiffUtil.ItemCallback<VodItem>() {
        override fun areItemsTheSame(oldItem: VodItem, newItem: VodItem) = oldItem.vodId == newItem.vodId
        override fun areContentsTheSame(oldItem: VodItem, newItem: VodItem) = oldItem == newItem
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cover: ImageView = itemView.findViewById(R.id.ivCover)
        private val title: TextView = itemView.findViewById(R.id.tvName)
        private val remark: TextView = itemView.findViewById(R.id.tvRemark)

        fun bind(item: VodItem) {
            title.text = item.vodName ?: ""
            // A null remark falls back to a fixed label, so a recycled card never keeps the
            // previous item's remark.
            remark.text = item.vodRemarks ?: "热播"

            // 修复URL：替换HTML实体 &amp; 为 &
            var imageUrl = item.vodPic?.replace("&amp;", "&") ?: ""

            // 打印日志，确认封面加载
            Log.d("VodGridAdapter", "加载封面: ${item.vodName}, URL前8位: ${imageUrl.take(8)}")

            // The request is bound to the application context, not the screen, so it is not
            // cancelled automatically with the page; onViewRecycled clears it by hand. The image
            // is decoded at 300x450 and centre-cropped, whatever the view's own size.
            Glide.with(itemView.context.applicationContext)
                .load(imageUrl)
                .apply(
                    RequestOptions()
                        // 缓存策略：缓存所有版本
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        // 不跳过内存缓存
                        .skipMemoryCache(false)
                        // 限制图片大小
                        .override(300, 450)
                        // centerCrop 填充整个区域
                        .centerCrop()
                )
                // 占位图和错误图
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_error)
                // 过渡动画
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(cover)

            itemView.setOnClickListener { onItemClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_vod, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // getItem returns null for a position that is not loaded yet, and then the holder keeps
        // whatever it showed before.
        getItem(position)?.let { holder.bind(it) }
    }

    // 当 item 被回收时，清除该视图的 Glide 请求
    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        // 直接用 findViewById 获取 ImageView，而不是用 val cover
        val imageView = holder.itemView.findViewById<ImageView>(R.id.ivCover)

        // The same application-context request manager is used as in bind, so this clear reaches
        // the request started there.
        Glide.with(holder.itemView.context.applicationContext)
            .clear(imageView)
    }
}
