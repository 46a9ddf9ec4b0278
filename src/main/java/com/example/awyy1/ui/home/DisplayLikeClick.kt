/*
 * A function object that passes each like tap, with its adapter position, to handleLike.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.data.model.UserContent

internal class DisplayLikeClick(private val fragment: HomeRecommendFragment) : (UserContent, Int) -> Unit {
    override operator fun invoke(content: UserContent, position: Int) {
        fragment.handleLike(content, position)
    }
}
