/*
 * Makes the fragment's user-content adapter redraw every one of its rows.
 */
package com.example.awyy1.ui.home

internal fun checkLikeStatusNotify(fragment: HomeRecommendFragment) {
    fragment.userContentAdapter.notifyDataSetChanged()
}
