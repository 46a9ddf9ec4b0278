/*
 * Hands the list inside the cached wrapper directly to displayUserContentData for display.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.data.model.UserContent

/**
 * 展示缓存内容
 */
private suspend fun HomeRecommendFragment.displayCachedContent(cachedData: HomeViewModel.CachedData<List<UserContent>>) {
    val validCachedData = cachedData.data
    
    // 显示UI
    displayUserContentData(validCachedData)
}
