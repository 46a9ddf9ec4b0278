/*
 * Hides the load-more indicator, changing nothing once the view binding has been cleared.
 */
package com.example.awyy1.ui.home

import android.view.View

/**
 * 隐藏加载更多指示器
 */
private fun HomeRecommendFragment.hideLoadingMore() {
    if (_binding != null) {
        binding.layoutLoadingMore.visibility = View.GONE
    }
}
