package com.example.awyy1.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.data.model.ReferralRecord
import com.example.awyy1.databinding.ItemReferralRecordBinding

/**
 * 推广记录列表：被邀请的设备、奖励金额、发放状态（1 已发放，其余待发放）和时间
 */
class ReferralRecordsAdapter(
    private val records: List<ReferralRecord>
) : RecyclerView.Adapter<ReferralRecordsAdapter.ViewHolder>() {

    inner class ViewHolder(
        private val binding: ItemReferralRecordBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(record: ReferralRecord) {
            binding.tvDeviceId.text = record.deviceId ?: "未知设备"
            binding.tvRewardAmount.text = "+¥${"%.2f".format(record.rewardAmount)}"
            binding.tvStatus.text = if (record.status == 1) "已发放" else "待发放"
            binding.tvCreateTime.text = record.createdAt.orEmpty()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemReferralRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(records[position])
    }

    override fun getItemCount(): Int = records.size
}
