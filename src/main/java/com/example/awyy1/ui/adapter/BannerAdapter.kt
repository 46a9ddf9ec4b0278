/*
 * Binds a fixed list of VodItem entries into banner cards, each showing a cover image, title,
 * year, description and rating, and passes taps to the supplied callback. onCreateViewHolder
 * inflates item_banner, onBindViewHolder picks the item at the given position, and the holder's
 * bind fills every view from it. The adapter only reads the list it was given.
 */
package com.example.awyy1.ui.adapter

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.awyy1.R
import com.example.awyy1.data.remote.model.VodItem

class BannerAdapter(
    private val vodList: List<VodItem>,
    private val onItemClick: (VodItem) -> Unit
) : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {
    /**
     * The five child views are looked up once when the holder is created, so rebinding a recycled
     * holder does not search the view tree again.
     */
    inner class BannerViewHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {
        private val coverImage = itemView.findViewById<android.widget.ImageView>(R.id.ivBannerCover)
        private val titleText = itemView.findViewById<android.widget.TextView>(R.id.tvBannerTitle)
        private val yearText = itemView.findViewById<android.widget.TextView>(R.id.tvBannerYear)
        private val descText = itemView.findViewById<android.widget.TextView>(R.id.tvBannerDesc)
        private val ratingText = itemView.findViewById<android.widget.TextView>(R.id.tvRating)

        fun bind(vodItem: VodItem) {
            // Glide decodes the cover at 600x400, center-cropped and cached on disk, and shows the
            // placeholder both while loading and when the load fails.
            Glide.with(itemView.context)
                .load(vodItem.vodPic)
                .apply(
                    com.bumptech.glide.request.RequestOptions()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .override(600, 400)
                        .centerCrop()
                )
                .placeholder(R.drawable.placeholder_video)
                .error(R.drawable.placeholder_video)
                .centerCrop()
                .into(coverImage)
            titleText.text = vodItem.vodName
            // A null year is set to empty text, so a recycled holder does not keep showing the
            // previous item's year.
            yearText.text = vodItem.vodYear ?: ""
            // 优先使用简介，若无则显示导演
            descText.text = vodItem.vodBlurb ?: vodItem.vodDirector ?: "暂无简介"
            // For example, "8.6" gives 8.6f, while null, "" or "abc" all give 0f.
            val rating = vodItem.vodScore?.takeIf { it.isNotEmpty() }?.toFloatOrNull() ?: 0f
            // Positive scores are shown with one decimal, for example 8.56 becomes "8.6", and a
            // score of zero or below shows "--".
            ratingText.text = if (rating > 0f) String.format("%.1f", rating) else "--"
            // The listener is set again on every bind, so a tap always reports the item currently
            // bound to this holder.
            itemView.setOnClickListener { onItemClick(vodItem) }
        }
    }

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): BannerViewHolder {
        val view = android.view.LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.bind(vodList[position])
    }

    override fun getItemCount(): Int = vodList.size
}
