/*
 * Decides whether an intercepted URL is a real video and, if it is, halts the WebView and hands
 * the URL to playback. The check runs on the IO dispatcher. The rest resumes on the caller's
 * dispatcher, which must be the WebView's thread. shouldStopWebViewLoading is set before
 * stopLoading is called.
 */
package com.example.awyy1.ui.activity

import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class ShouldInterceptRequestTask(private val activity: WebViewActivity, private val url: String) {

    suspend fun execute() {
        // 在IO线程检测视频
        val isVideo = withContext(Dispatchers.IO) {
            IsVideoCheck(activity, url).execute()
        }

        if (!isVideo) {
            Log.d("WebViewActivity", "❌ 非视频资源: $url")
        } else {
            Log.d("WebViewActivity", "✅ 确认为视频: $url")

            // 标记为应该停止WebView加载
            activity.shouldStopWebViewLoading = true
            activity.binding.webview.stopLoading()
            delay(100)

            // 处理视频播放
            activity.extractPageInfoAndPlay(url)
        }
    }
}
