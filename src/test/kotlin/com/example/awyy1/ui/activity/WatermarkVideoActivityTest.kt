/*
 * Starts WatermarkVideoActivity and runs the main looper until it is idle, so that work posted
 * during setup, including playback start and the watermark animation, has run. It checks that the
 * player's URL was mapped through ServerSetting.url and that the player is in the playing state.
 * The watermark TextViews are found among the player's children by their text, and only the
 * scrolling one must have moved.
 */
package com.example.awyy1.ui.activity

import android.os.Looper
import android.widget.TextView
import androidx.core.view.children
import com.example.awyy1.R
import com.example.awyy1.data.remote.ServerSetting
import com.example.awyy1.widget.WatermarkVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The watermark page plays its fixed playlist, moved onto the stand-in, under a fixed and a scrolling watermark. */
@RunWith(RobolectricTestRunner::class)
class WatermarkVideoActivityTest {
    @Test
    fun playsThePlaylistUnderFixedAndScrollingWatermarks() {
        val activity = Robolectric.buildActivity(WatermarkVideoActivity::class.java).setup().get()
        // Without idling, work posted during setup would not have run, and the state and
        // translation checks would see initial values.
        shadowOf(Looper.getMainLooper()).idle()
        val player = activity.findViewById<WatermarkVideoPlayer>(R.id.video_water_player)

        // The URL is passed as the assertion message so that a failure shows the address actually
        // used.
        assertTrue(player.url, player.url.startsWith(ServerSetting.url("http://media:8081/uploads/m3u8/651/")))
        assertTrue(player.url.endsWith("/60848048e5bc0e95e76cfe017e460449.m3u8"))
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)

        // Keyed by text, so a duplicate text would keep only the last view with that text.
        val marks = player.children.filterIsInstance<TextView>().associateBy { it.text.toString() }
        val fixed = marks.getValue("watermark.example")
        // single() requires exactly one watermark whose text contains that domain.
        val scrolling = marks.entries.single { it.key.contains("video-site.example") }.value
        // the scrolling one has been moved across the picture (Robolectric runs the animation through), the fixed one stays
        assertTrue(scrolling.translationX < 0)
        assertEquals(0f, fixed.translationX)
    }
}
