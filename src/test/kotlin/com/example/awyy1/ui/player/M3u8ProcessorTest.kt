/*
 * Runs M3u8Processor against a StubServer started inside the test. @Config uses a plain
 * Application, so the app's own Application class is not created, and ApiClient is initialised by
 * hand. One advod playlist must come back as a filtered local file. Three other URLs must come
 * back unchanged, without any fetch.
 */
package com.example.awyy1.ui.player

import android.app.Application
import com.example.awyy1.data.remote.ApiClient
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

/** URL processing before play: an ad line's playlist is filtered into a local file; other addresses play as they are. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class M3u8ProcessorTest {
    @Test
    fun filtersAdLinesAndPassesOtherUrls() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // ApiClient is initialised here because the plain Application set by @Config does not call
        // it.
        ApiClient.init(context)
        val server = StubServer.start()
        try {
            val processor = M3u8Processor(context)
            val ad = "http://${StubServer.HOST}:8081/media/advod/1009/2/index.m3u8"
            // The advod playlist is fetched and filtered into a local file, whose path comes back
            // as filteredUrl.
            val filtered = processor.process(ad) as ProcessResult.Filtered
            assertEquals(ad, filtered.originalUrl)
            val text = File(filtered.filteredUrl).readText()
            // The segment seg4 survives the filtering, and no line naming ad0 remains.
            assertTrue(text.contains("/media/advod/1009/2/hls/seg4.ts") && !text.contains("ad0"))

            for (url in listOf("http://${StubServer.HOST}:8081/media/vod/1009/2/index.m3u8", "http://${StubServer.HOST}:8081/media/a.mp4", "https://cc.hehezy.com/videos/q_1.m3u8")) {
                assertEquals(url, (processor.process(url) as ProcessResult.Direct).url)
            }
            // Direct URLs are returned without any request, shown by the server never seeing the
            // vod playlist or the mp4.
            assertFalse(server.requests.any { it.contains("/media/vod/") || it.contains("a.mp4") })
        } finally {
            // finally stops the server even when an assertion fails, since it was started inside
            // the test.
            server.stop()
        }
    }
}
