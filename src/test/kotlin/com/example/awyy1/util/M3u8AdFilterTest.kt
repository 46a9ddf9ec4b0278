/*
 * Fetches playlists from a StubServer through M3u8AdFilter, once under an advod path and once
 * under a plain vod path. The application is plain Application, so setUp initialises ApiClient by
 * hand before the server starts and before the filter is used.
 */
package com.example.awyy1.util

import android.app.Application
import com.example.awyy1.data.remote.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

/** Ad filtering by the app config's ad_info (type "advod", 15 s): exactly the 15 s block goes, the rest stays playable. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class M3u8AdFilterTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        ApiClient.init(RuntimeEnvironment.getApplication())
        server = StubServer.start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun dropsTheAdBlockOfAnAdLineOnly() = runBlocking {
        val filter = M3u8AdFilter(RuntimeEnvironment.getApplication())
        val base = "http://${StubServer.HOST}:8081/media/advod/1009/1/"
        // filterAds returns the rewritten playlist text, which is split here into lines.
        val lines = filter.filterAds("${base}index.m3u8").lines()

        // Five segments, seg0 to seg4, remain, each rewritten as an absolute URL under the
        // playlist's hls folder.
        assertEquals((0..4).map { "${base}hls/seg$it.ts" }, lines.filter { it.endsWith(".ts") })
        assertEquals(1, lines.count { it == "#EXT-X-DISCONTINUITY" })
        // The key URI is made absolute in the same way, so a player can fetch it without the
        // original playlist's location.
        assertEquals("${base}hls/key.key", lines.single { it.startsWith("#EXT-X-KEY") }.substringAfter("URI=\"").substringBefore('"'))
        val plain = "http://${StubServer.HOST}:8081/media/vod/1009/1/index.m3u8"
        // A URL under a path without an ad entry comes back as the same URL string, not as
        // playlist text.
        assertEquals(plain, filter.filterAds(plain))
    }
}
