/*
 * Parses image URLs from each remaining JS URL in list order, appends them to the activity's
 * imageUrls, and rebuilds the image pager.
 */
package com.example.awyy1.ui.gallery

import com.example.awyy1.util.ImageDecryptUtil

/**
 * 异步加载剩余图片
 */
    internal class GalleryLoadRemainingImages(
        private val remainingJsUrls: List<String>,
        private val activity: GalleryDetailActivity
    ) {
        suspend fun run() {
            try {
                val allUrls = mutableListOf<String>()
                for (jsUrl in remainingJsUrls) {
                    val urls = ImageDecryptUtil.parseImageUrlsFromJs(jsUrl)
                    allUrls.addAll(urls)
                }
                // Every URL is parsed before this assignment, so an exception from any one leaves
                // imageUrls and the pager unchanged and is only printed.
                activity.imageUrls = activity.imageUrls + allUrls
                activity.setupImagePager()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
