package com.example.awyy1.ui.home

internal fun loadAllDataClear(fragment: HomeRecommendFragment) {
    fragment.userContents.clear()
    fragment.bannerList.clear()
    // The adapter may not have been set up yet; skip the refresh in that case
    try {
        // Lists are emptied first so the adapter sees zero items when redrawing.
        fragment.userContentAdapter.notifyDataSetChanged()
    } catch (e: UninitializedPropertyAccessException) {
    }
    // Uses the non-null binding, so calling this after the view is destroyed throws.
    fragment.binding.stackCardView.setData(emptyList())
    System.gc()
}
