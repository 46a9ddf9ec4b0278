/*
 * Hides the progress bar, and does nothing when the view binding is null.
 */
package com.example.awyy1.ui.home

import android.view.View

/**
 * 隐藏加载进度
 */
private fun HomeRecommendFragment.hideSmartlyProgress() {
    if (_binding != null) {
        binding.progressBar.visibility = View.GONE
    }
}
