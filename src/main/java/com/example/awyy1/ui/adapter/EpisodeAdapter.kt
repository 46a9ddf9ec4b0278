/*
 * Lists episodes as (label, URL) pairs with at most one selected position, where -1 means none.
 * onBindViewHolder compares each position with selectedPosition and sets the row's selected state,
 * so the highlight survives recycling. A click moves the selection, asks RecyclerView to rebind
 * only the old and new rows, and then reports the label and URL to the caller.
 */
package com.example.awyy1.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.R

class EpisodeAdapter(
    private val episodes: List<Pair<String, String>>,
    private var selectedPosition: Int = -1,
    private val onEpisodeClick: (String, String) -> Unit
) : RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>() {

    inner class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvEpisode: TextView = itemView.findViewById(R.id.tvEpisode)

        fun bind(episode: Pair<String, String>, isSelected: Boolean) {
            tvEpisode.text = episode.first

            // 设置选中状态
            tvEpisode.isSelected = isSelected

            itemView.setOnClickListener {
                val previousSelectedPosition = selectedPosition
                selectedPosition = bindingAdapterPosition

                // 刷新之前选中和当前选中的项
                if (previousSelectedPosition != -1 && previousSelectedPosition != selectedPosition) {
                    notifyItemChanged(previousSelectedPosition)
                }
                notifyItemChanged(selectedPosition)

                onEpisodeClick(episode.first, episode.second)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_episode, parent, false)
        return EpisodeViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        val episode = episodes[position]
        val isSelected = position == selectedPosition
        holder.bind(episode, isSelected)
    }

    override fun getItemCount(): Int = episodes.size
}
