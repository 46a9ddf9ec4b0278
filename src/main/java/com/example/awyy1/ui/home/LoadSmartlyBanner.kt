/*
 * Starts banner loading by handing straight off to loadBannerData, with no extra checks.
 */
package com.example.awyy1.ui.home

/**
 * 加载smartly的Banner数据
 */
private suspend fun HomeRecommendFragment.loadSmartlyBanner() {
    loadBannerData()
}
