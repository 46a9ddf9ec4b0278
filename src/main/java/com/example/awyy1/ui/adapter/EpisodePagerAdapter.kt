package com.example.awyy1.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.databinding.ItemEpisodePageBinding

/**
 * 选集分页适配器（ViewPager2）：每页一组剧集，以网格列出（EpisodeAdapter）
 * @param selectedIndex 当前集在全部剧集中的序号，-1 表示不标记
 * @param onEpisodeClick 点击剧集回调（名称, 地址）
 */
class EpisodePagerAdapter(
    private val context: Context,
    private val pages: List<List<Pair<String, String>>>,
    private val selectedIndex: Int = -1,
    private val onEpisodeClick: (String, String) -> Unit
) : RecyclerView.Adapter<EpisodePagerAdapter.PageViewHolder>() {

    class PageViewHolder(val binding: ItemEpisodePageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder =
        PageViewHolder(ItemEpisodePageBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val page = pages[position]
        // 本页第一集在全部剧集中的序号
        val offset = pages.take(position).sumOf { it.size }
        holder.binding.tvEpisodeRange.text = "${offset + 1}-${offset + page.size}"
        holder.binding.episodeRecyclerView.layoutManager = GridLayoutManager(context, 4)
        val selected = (selectedIndex - offset).takeIf { it in page.indices } ?: -1
        holder.binding.episodeRecyclerView.adapter = EpisodeAdapter(page, selected, onEpisodeClick)
    }

    override fun getItemCount(): Int = pages.size
}
