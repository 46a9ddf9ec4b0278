/*
 * Runs SearchUserContentActivity against a stub server started for each test instance and stopped
 * after each test. The test clicks the first hot keyword and reads the result titles. It clicks
 * each result to collect the started intents and check their target screens and extras, then
 * builds the audio screen from its intent and pauses it at once. Finally, it filters the results
 * with the image chip.
 */
package com.example.awyy1.ui.search

import android.content.Intent
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.R
import com.example.awyy1.data.model.UserContent
import com.example.awyy1.ui.audio.AudioPlayerActivity
import com.example.awyy1.ui.gallery.GalleryDetailActivity
import com.example.awyy1.ui.video.GSYVideoPlayerActivity
import com.example.awyy1.waitUntil
import com.google.android.material.chip.ChipGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import stubserver.StubServer

/** User-content search job: hot keywords, search by keyword and type, each kind opens its screen; audio left while loading stays paused. */
@RunWith(RobolectricTestRunner::class)
class SearchUserContentActivityTest {
    /**
     * The server is started as a field, so the new instance JUnit makes for each test gets a fresh
     * server, which stop() shuts down.
     */
    private val server = StubServer.start()

    @After
    fun stop() = server.stop()

    @Test
    fun aHotKeywordSearchListsMatchingContentEachKindOpensItsScreenAndATypeChipFilters() {
        // Every media source reports a 60 000 ms duration with no preparation delay to
        // Robolectric's MediaPlayer shadow, and the seek bar check below waits for that duration.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val screen = Robolectric.buildActivity(SearchUserContentActivity::class.java).setup().get()
        val hot = screen.findViewById<ChipGroup>(R.id.chipGroupHotKeywords)
        waitUntil { hot.childCount == 3 }
        hot.getChildAt(0).performClick()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.childCount == 3 }
        val titles = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() } }
        assertEquals(listOf("山间风景", "海边日落", "钢琴小品"), titles())

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each click starts one activity, and nextStartedActivity takes it off the queue, so the
        // three intents line up with the three rows.
        val opened = (0..2).map { list.getChildAt(it).performClick(); app.nextStartedActivity }
        assertEquals(listOf(GalleryDetailActivity::class.java, GSYVideoPlayerActivity::class.java, AudioPlayerActivity::class.java).map { it.name },
            opened.map { it.component!!.className })
        val media = "http://${StubServer.HOST}:8081/media"
        assertEquals(listOf("$media/pic/ucontent/1a.png", "$media/pic/ucontent/1b.png"), opened[0].getStringArrayExtra("IMAGE_URLS")!!.toList())
        assertEquals("$media/file/ucontent-sea.mp4", opened[1].getStringExtra("video_url"))
        assertEquals("钢琴小品", opened[2].getParcelableExtra("content", UserContent::class.java)!!.title)

        // audio that becomes ready after its screen was left stays paused
        val audio = Robolectric.buildActivity(AudioPlayerActivity::class.java, opened[2]).setup().pause().get()
        // Waiting until the seek bar max reaches the 60 000 ms duration shows that loading
        // finished after the pause.
        waitUntil { audio.findViewById<SeekBar>(R.id.seekBar).max == 60_000 }
        // The button still shows the play icon, so audio that became ready late did not start.
        assertEquals(R.drawable.ic_play, shadowOf(audio.findViewById<ImageView>(R.id.btnPlayPause).drawable).createdFromResId)

        // The image chip narrows the same keyword results to the single image item.
        screen.findViewById<TextView>(R.id.chipImage).performClick()
        waitUntil { list.childCount == 1 }
        assertEquals(listOf("山间风景"), titles())
    }
}
