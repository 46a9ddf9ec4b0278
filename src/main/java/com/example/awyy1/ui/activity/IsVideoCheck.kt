/*
 * Delegates the real-video test for one URL to the activity.
 */
package com.example.awyy1.ui.activity

internal class IsVideoCheck(private val activity: WebViewActivity, private val url: String) {

    fun execute(): Boolean {
        return activity.checkIfRealVideo(url)
    }
}
