/*
 * A function object that passes each share tap on an item to the fragment's handleShare.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.data.model.UserContent

internal class DisplayShareClick(private val fragment: HomeRecommendFragment) : (UserContent) -> Unit {
    override operator fun invoke(content: UserContent) {
        fragment.handleShare(content)
    }
}
