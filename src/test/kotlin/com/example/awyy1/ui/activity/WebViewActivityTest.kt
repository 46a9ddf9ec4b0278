/*
 * Opens WebViewActivity on the video site page (mapped through ServerSetting.url) and checks that
 * the page URL was loaded. The page's HTML is fetched with OkHttp, and every href and src value is
 * fed to the activity's WebViewClient.shouldInterceptRequest on a worker thread, the way a WebView
 * would call it. The test then expects one AdaptiveWatermarkPlayer added to the layout root,
 * playing the .m3u8 resource with the page as Referer. It also expects WebView loading to be
 * flagged to stop, and a HEAD request sent only for the video.
 */
package com.example.awyy1.ui.activity

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import androidx.core.view.children
import com.example.awyy1.StandInServer
import com.example.awyy1.data.remote.ServerSetting
import com.example.awyy1.waitUntil
import com.example.awyy1.widget.AdaptiveWatermarkPlayer
import java.net.URL
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The in-app browser opens the video site; of the requests the page makes, the video is detected and played. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun theVideoThePageRequestsIsDetectedAndPlayed() {
        val page = ServerSetting.url("https://video-site.example/")
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("extra_url", page).putExtra("extra_title", "我的视频站")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // binding is read directly from the activity, so the test depends on it being visible
        // outside the class.
        val webView = activity.binding.webview
        assertEquals(page, shadowOf(webView).lastLoadedUrl)

        // the page's sub-resources, requested as the WebView would (on its own thread)
        val html = OkHttpClient().newCall(Request.Builder().url(page).build()).execute().use { it.body!!.string() }
        // Pulls each double-quoted href or src value out of the HTML in document order; values in
        // single quotes or without quotes are not matched.
        val resources = Regex("(?:href|src)=\"([^\"]+)\"").findAll(html).map { it.groupValues[1] }.toList()
        val client = shadowOf(webView).webViewClient
        // join() blocks until every intercept call returns, so the player check below begins only
        // after all resources were offered.
        thread { resources.forEach { client.shouldInterceptRequest(webView, request(it)) } }.join()

        waitUntil { activity.binding.root.children.any { it is AdaptiveWatermarkPlayer } }
        // single() fails if a second player was added, for example if both candidates had been
        // accepted.
        val player = activity.binding.root.children.filterIsInstance<AdaptiveWatermarkPlayer>().single()
        val video = resources.single { it.endsWith(".m3u8") }
        assertEquals(video, player.url)
        // The page URL is passed as the Referer header for playback.
        assertEquals(page, player.mapHeadData["Referer"])
        assertTrue(activity.shouldStopWebViewLoading)
        // only the video candidate was checked, the stylesheet was not
        assertEquals(listOf("HEAD ${URL(video).path}"), server.it.requests.filter { it.startsWith("HEAD") })
    }

    /**
     * A minimal non-main-frame GET with no headers is all the client needs to decide on a
     * sub-resource.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
