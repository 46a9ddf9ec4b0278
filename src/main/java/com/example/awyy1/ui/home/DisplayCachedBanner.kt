/*
 * Shows banner items from a cached result by passing its data list to displayBannerData.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.data.remote.model.VodItem

/**
 * 显示缓存的Banner数据
 */
private suspend fun HomeRecommendFragment.displayCachedBanner(cachedData: HomeViewModel.CachedData<List<VodItem>>) {
    displayBannerData(cachedData.data)
}
