/*
 * Stops the refresh spinner and hides the progress bar, but only while a view binding exists.
 */
package com.example.awyy1.ui.home

internal fun loadAllDataFinish(fragment: HomeRecommendFragment) {
    if (fragment._binding != null) {
        fragment._binding?.swipeRefreshLayout?.isRefreshing = false
        fragment._binding?.progressBar?.visibility = android.view.View.GONE
    }
}
