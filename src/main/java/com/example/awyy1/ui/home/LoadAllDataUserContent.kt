/*
 * Reloads user content for the fragment's currentPage rather than a fixed page, passing false.
 */
package com.example.awyy1.ui.home

/**
 * 加载allData的用户内容数据（当前页）
 */
private suspend fun HomeRecommendFragment.loadAllDataUserContent() {
    loadUserContentData(currentPage, false)
}
