/*
 * Feeds a ViewPager2 with two pages, the downloading list at position 0 and the completed list at
 * position 1, and creates a new fragment whenever the pager asks for a position. refresh lets
 * callers tell the pager that all pages changed.
 */
package com.example.awyy1.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.download.ThunderDownloadManager
import com.example.awyy1.ui.fragment.CompletedFragment
import com.example.awyy1.ui.fragment.DownloadingFragment

class DownloadPagerAdapter(
    activity: FragmentActivity,
    private val userDataManager: UserDataManager,
    private val downloadManager: ThunderDownloadManager
) : FragmentStateAdapter(activity) {

    /**
     * The count is fixed at 2, so createFragment throws for any position outside 0 and 1.
     */
    override fun getItemCount(): Int = 2 // 0: 下载中, 1: 已下载

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> DownloadingFragment()
            1 -> CompletedFragment()
            else -> throw IllegalArgumentException("Invalid position: $position")
        }
    }
    
    /**
     * 刷新所有 Fragment
     */
    fun refresh() {
        // This tells ViewPager2 that every item changed.
        notifyDataSetChanged()
    }
}
