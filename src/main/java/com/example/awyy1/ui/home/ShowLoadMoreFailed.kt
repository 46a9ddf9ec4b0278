/*
 * On a failed page load, hides the load-more indicator and toasts a retry hint.
 */
package com.example.awyy1.ui.home

import android.view.View

/**
 * 显示分页加载失败
 */
private fun HomeRecommendFragment.showLoadMoreFailed() {
    // Both checks must pass, so a detached fragment or a cleared binding changes nothing.
    if (isAdded && _binding != null) {
        binding.layoutLoadingMore.visibility = View.GONE
        showToast("加载失败，请重试")
    }
}
