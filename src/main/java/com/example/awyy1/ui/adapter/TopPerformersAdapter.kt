/*
 * Binds a fixed list of TopPerformer entries to rows through view binding, showing rank, username,
 * referral count and earnings. It also gives the rank badge a background chosen by the rank value.
 */
package com.example.awyy1.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.R
import com.example.awyy1.data.remote.TopPerformer
import com.example.awyy1.databinding.ItemTopPerformerBinding

class TopPerformersAdapter(
    private val performers: List<TopPerformer>
) : RecyclerView.Adapter<TopPerformersAdapter.ViewHolder>() {

    inner class ViewHolder(
        private val binding: ItemTopPerformerBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(performer: TopPerformer) {
            binding.tvRank.text = performer.rank.toString()
            binding.tvUsername.text = performer.username
            binding.tvReferrals.text = performer.referrals.toString()
            // Earnings are shown with two decimals after a yuan sign, so 12.5 becomes "¥12.50";
            // the formatting uses the default locale, so the decimal separator can differ.
            binding.tvEarnings.text = "¥${"%.2f".format(performer.earnings)}"

            // 根据名次设置不同的背景
            when (performer.rank) {
                // Ranks 1 to 3 get their own badges, and any other value, including 0 or a
                // negative rank, gets the normal badge. Every branch sets a background, so a
                // recycled holder never keeps the previous row's badge.
                1 -> binding.tvRank.setBackgroundResource(R.drawable.bg_rank_first)
                2 -> binding.tvRank.setBackgroundResource(R.drawable.bg_rank_second)
                3 -> binding.tvRank.setBackgroundResource(R.drawable.bg_rank_third)
                else -> binding.tvRank.setBackgroundResource(R.drawable.bg_rank_normal)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemTopPerformerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(performers[position])
    }

    override fun getItemCount(): Int = performers.size
}
