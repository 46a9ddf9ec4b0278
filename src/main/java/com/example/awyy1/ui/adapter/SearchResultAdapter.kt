/*
 * Shows a fixed list of VodItem search results in a RecyclerView, one row per item. Each row binds
 * the title, a subtitle built from year and remarks, and a cover image loaded through Glide.
 * Tapping a row hands that row's item to the callback given to the constructor.
 */
package com.example.awyy1.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.awyy1.R
import com.example.awyy1.data.remote.model.VodItem

class SearchResultAdapter(
    private val items: List<VodItem>,
    private val onItemClick: (VodItem) -> Unit
) : RecyclerView.Adapter<SearchResultAdapter.Vh>() {

    class Vh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_ite_title)
        val tvSub: TextView = itemView.findViewById(R.id.sub)
        val imFm: ImageView = itemView.findViewById(R.id.im_ite_cover)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_serch_vod, parent, false)
        return Vh(v)
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        val item = items[position]

        holder.tvTitle.text = item.vodName

        // 年份 + 备注
        val subText = listOf(item.vodYear ?: "", item.vodRemarks ?: "")
            .filter { it.isNotBlank() }
            .joinToString(" · ")

        // When year and remarks are both null or blank, the joined text is empty and the fallback
        // label is shown; for example, year "2020" with blank remarks gives just "2020", and both
        // present gives "2020 · remarks".
        holder.tvSub.text = if (subText.isBlank()) "暂无信息" else subText

        // 封面
        val coverUrl = item.vodPic?.trim()
        // The same drawable serves as placeholder and error image, so a null or failing cover URL
        // still ends on the placeholder.
        Glide.with(holder.itemView.context)
            .load(coverUrl)
            .placeholder(R.drawable.ic_video_placeholder)
            .error(R.drawable.ic_video_placeholder)
            .centerCrop()
            .into(holder.imFm)

        // 点击
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
