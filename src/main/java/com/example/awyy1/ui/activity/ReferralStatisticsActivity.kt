package com.example.awyy1.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.ReferralStatistics
import com.example.awyy1.databinding.ActivityReferralStatisticsBinding
import com.example.awyy1.ui.adapter.TopPerformersAdapter
import kotlinx.coroutines.launch

/**
 * 推广统计：按周期（近7天、近30天、近一年）查看邀请人数、收益、转化率、每日数据和推广排行榜
 */
class ReferralStatisticsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityReferralStatisticsBinding

    companion object {
        private const val TAG = "ReferralStatistics"

        fun start(context: Context) {
            context.startActivity(Intent(context, ReferralStatisticsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReferralStatisticsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.recyclerViewLeaderboard.layoutManager = LinearLayoutManager(this)
        binding.chipGroupPeriod.setOnCheckedStateChangeListener { _, checkedIds ->
            when (checkedIds.firstOrNull()) {
                R.id.chipMonth -> loadStatistics("month")
                R.id.chipYear -> loadStatistics("year")
                else -> loadStatistics("week")
            }
        }
        loadStatistics("week")
    }

    private fun loadStatistics(period: String) {
        val token = (application as App).userDataManager.getToken()
        if (token.isNullOrEmpty()) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            binding.progressBar.visibility = View.VISIBLE
            try {
                val response = ApiClient.userContentService.getReferralStatistics("Bearer $token", period)
                val data = response.body()?.data
                if (response.isSuccessful && response.body()?.code == 200 && data != null) {
                    showStatistics(data)
                } else {
                    Toast.makeText(this@ReferralStatisticsActivity, response.body()?.msg ?: "获取统计失败", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Log.e(TAG, "获取推广统计失败", e)
                Toast.makeText(this@ReferralStatisticsActivity, "加载失败: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                binding.progressBar.visibility = View.GONE
            }
        }
    }

    private fun showStatistics(data: ReferralStatistics) {
        binding.tvTotalReferrals.text = data.totalReferrals.toString()
        binding.tvTotalEarnings.text = "¥${"%.2f".format(data.totalEarnings)}"
        binding.tvConversionRate.text = "${"%.1f".format(data.conversionRate)}%"
        binding.tvChartData.text = if (data.dailyData.isEmpty()) {
            "该时段暂无推广数据"
        } else {
            data.dailyData.joinToString("\n") { "${it.date}  邀请 ${it.referrals} 人  收益 ¥${"%.2f".format(it.earnings)}" }
        }
        binding.recyclerViewLeaderboard.adapter = TopPerformersAdapter(data.topPerformers)
        binding.layoutEmptyLeaderboard.visibility = if (data.topPerformers.isEmpty()) View.VISIBLE else View.GONE
    }
}
