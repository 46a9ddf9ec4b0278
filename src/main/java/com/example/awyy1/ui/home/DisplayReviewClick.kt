/*
 * A function object that passes each review tap, with the item's current liked flag, to
 * handleReview.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.data.model.UserContent

internal class DisplayReviewClick(private val fragment: HomeRecommendFragment) : (UserContent, Boolean) -> Unit {
    override operator fun invoke(content: UserContent, currentlyLiked: Boolean) {
        fragment.handleReview(content, currentlyLiked)
    }
}
