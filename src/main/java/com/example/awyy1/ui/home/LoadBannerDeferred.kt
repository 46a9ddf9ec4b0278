/*
 * A suspend wrapper that runs the fragment's banner loading inside a coroutine.
 */
package com.example.awyy1.ui.home

internal suspend fun loadBannerDeferred(fragment: HomeRecommendFragment) {
    fragment.loadBannerData()
}
