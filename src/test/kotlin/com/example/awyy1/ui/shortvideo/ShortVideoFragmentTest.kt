/*
 * Hosts ShortVideoFragment in a bare AppCompatActivity, with the StandInServer rule answering. It
 * checks that the first page holds 10 vods, all of the short-video type. It then checks that
 * scrolling near the end loads the next page, which here adds only 2 vods.
 */
package com.example.awyy1.ui.shortvideo

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.R
import com.example.awyy1.StandInServer
import com.example.awyy1.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Short-video feed: pages of 10 vods of the source's channel (26 on source_sx); snapping near the end loads the next page. */
@RunWith(RobolectricTestRunner::class)
class ShortVideoFragmentTest {
    @get:Rule val server = StandInServer()

    @Test
    fun feedPagesTheChannelsVods() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its list and adapter exist on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ShortVideoFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as VideoFeedAdapter
        // The first page holds 10 vods.
        waitUntil(stepMs = 16) { adapter.itemCount == 10 }
        assertTrue(adapter.currentList.all { it.vodType == "短视频" })

        // Scrolling to position 8, near the end of the 10 items, loads the next page; only 2 more
        // arrive, making 12.
        list.smoothScrollToPosition(8)
        waitUntil(stepMs = 16) { adapter.itemCount == 12 }
        // The 12 vods are exactly ids 1026 to 1037, so the second page added new vods without
        // repeating any.
        assertEquals((1026..1037).toSet(), adapter.currentList.map { it.vodId }.toSet())
    }
}
