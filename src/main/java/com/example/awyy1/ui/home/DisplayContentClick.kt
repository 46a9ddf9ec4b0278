/*
 * A function object that passes each content item tap to the fragment's onContentClick.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.data.model.UserContent

internal class DisplayContentClick(private val fragment: HomeRecommendFragment) : (UserContent) -> Unit {
    override operator fun invoke(content: UserContent) {
        fragment.onContentClick(content)
    }
}
