/*
 * Opens PlayerActivity through openPlayer on vod 1009, served by a StubServer that each test
 * instance starts at construction and stops after its test. The player view's url shows what
 * address was handed over. PlayProgressManager and UserDataManager, over the same Application,
 * then show the stored progress, watch history and likes. The server's digg state shows that the
 * like reached the server.
 */
package com.example.awyy1.ui.player

import com.example.awyy1.waitUntil
import android.app.Application
import android.view.View
import com.example.awyy1.R
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.util.PlayProgressManager
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

/** Play job: PlayerActivity hands the player the right (ad-filtered) URL, stores progress and history, moves on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerActivityTest {
    private val server = StubServer.start()
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.stop()

    @Test
    fun adLineEpisodePlaysFilteredPlaylistAndStoresProgressAndHistory() {
        val player = openPlayer(1009, source = 1, episode = 0)
        // A url that starts with / is a local file path: the filtered playlist rather than the raw
        // address.
        waitUntil(stepMs = 0) { player.url?.startsWith("/") == true }
        val playlist = File(player.url).readText()
        assertTrue(playlist.contains("/media/advod/1009/1/hls/seg4.ts") && !playlist.contains("ad0"))

        val raw = "http://${StubServer.HOST}:8081/media/advod/1009/1/index.m3u8"
        // Progress is keyed by the raw playlist URL, not by the local filtered file, and must
        // climb above 5000.
        waitUntil(stepMs = 1000) { PlayProgressManager(app).getProgress(raw) > 5000 }
        val history = UserDataManager(app).getWatchHistoryItem("1009")!!
        // The history entry keeps the raw URL and source index 1, not the filtered file path.
        assertEquals(raw to 1, history.playUrl to history.sourceIndex)
    }

    @Test
    fun plainEpisodePlaysItsUrlIsLikedAndTheNextEpisodeFollows() {
        val player = openPlayer(1009, source = 0, episode = 0)
        val base = "http://${StubServer.HOST}:8081/media/vod/1009/"
        waitUntil(stepMs = 0) { player.url == "${base}1/index.m3u8" }

        player.findViewById<View>(R.id.i_Like).performClick()
        @Suppress("UNCHECKED_CAST") val digg = server.state["digg"] as Map<String, IntArray>
        // digg is keyed by a string made of the source name, a number and the vod id; its first
        // count reaches 9 after the like.
        waitUntil(stepMs = 0) { digg["source_sx:1:1009"]?.get(0) == 9 }
        assertTrue(UserDataManager(app).getLikedVideos().any { it.contentId == "1009" })

        // Waiting for episode 2's URL shows the player moved on by itself. The first episode's
        // progress then reads 0.
        waitUntil(stepMs = 1000) { player.url == "${base}2/index.m3u8" }
        assertEquals(0L, PlayProgressManager(app).getProgress("${base}1/index.m3u8"))
    }
}
