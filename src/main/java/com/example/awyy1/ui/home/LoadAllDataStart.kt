/*
 * Shows the refresh spinner, and shows the progress bar as well only on a forced refresh.
 */
package com.example.awyy1.ui.home

internal fun loadAllDataStart(fragment: HomeRecommendFragment, forceRefresh: Boolean) {
    fragment._binding?.swipeRefreshLayout?.isRefreshing = true
    if (forceRefresh) {
        fragment._binding?.progressBar?.visibility = android.view.View.VISIBLE
    }
}
