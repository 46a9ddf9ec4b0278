/*
 * A function object that opens the detail view for a tapped banner item.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.data.remote.model.VodItem

internal class DisplayBannerClick(private val fragment: HomeRecommendFragment) : (VodItem) -> Unit {
    override operator fun invoke(vodItem: VodItem) {
        fragment.navigateToVideoDetail(vodItem)
    }
}
