/*
 * Shows the progress bar, and does nothing when the view binding is null.
 */
package com.example.awyy1.ui.home

import android.view.View

/**
 * 显示加载进度
 */
private fun HomeRecommendFragment.showSmartlyProgress() {
    if (_binding != null) {
        binding.progressBar.visibility = View.VISIBLE
    }
}
