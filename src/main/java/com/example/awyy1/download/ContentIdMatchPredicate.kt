/*
 * A predicate that matches download tasks whose contentId equals the given one.
 */
package com.example.awyy1.download

// 匹配同一内容ID的任务
private class ContentIdMatchPredicate(private val contentId: String) :
        (EnhancedM3u8DownloadManager.DownloadTask) -> Boolean {
    override fun invoke(it: EnhancedM3u8DownloadManager.DownloadTask): Boolean {
        return it.contentId == contentId
    }
}
