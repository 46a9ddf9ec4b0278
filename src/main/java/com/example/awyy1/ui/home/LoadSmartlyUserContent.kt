/*
 * Loads user content from page 1, unlike the variant that uses currentPage.
 */
package com.example.awyy1.ui.home

/**
 * 加载smartly的用户内容数据（第一页）
 */
private suspend fun HomeRecommendFragment.loadSmartlyUserContent() {
    loadUserContentData(1, false)
}
