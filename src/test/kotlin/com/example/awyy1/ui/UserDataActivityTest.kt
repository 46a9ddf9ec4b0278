/*
 * Drives the lists of UserDataActivity, whose data_type extra picks the list. Type 1 holds
 * favourites; types 2 and 4 are the history and liked lists cleared here. The first test fills
 * them through a real PlayerActivity, checks each shows one row, and reopens the video from the
 * favourites row. It then clears lists 2 and 4 through the menu and confirm dialog. The second
 * test stores a gallery favourite directly and checks its row opens the gallery detail.
 */
package com.example.awyy1.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.ui.gallery.GalleryDetailActivity
import com.example.awyy1.ui.player.PlayerActivity
import com.example.awyy1.ui.player.openPlayer
import com.example.awyy1.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** Likes, favourites, history: what the player stores shows in UserDataActivity, clears, and opens again. */
@RunWith(RobolectricTestRunner::class)
class UserDataActivityTest {
    /**
     * Started as the test instance is created, before any activity. JUnit builds a new instance
     * for each test.
     */
    private val server = StubServer.start()
    private val data get() = (RuntimeEnvironment.getApplication() as App).getUserDataManager()

    @After
    fun tearDown() = server.stop()

    private fun open(type: Int) = Robolectric.buildActivity(UserDataActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), UserDataActivity::class.java).putExtra("data_type", type)).setup().get()

    private fun UserDataActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    /** Taps row [row] of [type]'s list and returns the intent it started. */
    private fun openRow(type: Int, row: Int = 0): Intent {
        val activity = open(type)
        // Measured with unspecified specs and laid out at 1000 by 2000 so the rows get view
        // holders for findViewHolderForAdapterPosition.
        activity.list().measure(0, 0); activity.list().layout(0, 0, 1000, 2000)
        activity.list().findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // Only the started intent is returned; its activity is not launched.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun likeCollectAndHistoryFromThePlayerShowClearAndOpenAgain() {
        val player = openPlayer(1009, source = 0, episode = 0)
        // Waits until the player has a playback url, so the like and collect taps act on a loaded
        // video.
        waitUntil(stepMs = 0) { player.url != null }
        player.findViewById<View>(R.id.i_Like).performClick()
        player.findViewById<View>(R.id.iv_collect).performClick()
        // Steps of a second push the looper clock forward until a history entry for 1009 has been
        // stored.
        waitUntil(stepMs = 1000) { data.getWatchHistoryItem("1009") != null }

        // The like, the favourite and the history entry each give one row in their own list.
        for (type in listOf(1, 2, 4)) assertEquals(1, open(type).list().adapter!!.itemCount)
        val again = openRow(1)
        assertEquals(PlayerActivity::class.java.name, again.component!!.className)
        // The row passes the video to the player as JSON that carries vod_id 1009.
        assertTrue(again.getStringExtra("EXTRA_VOD_JSON")!!.contains("\"vod_id\":1009"))

        for (type in listOf(2, 4)) {
            val activity = open(type)
            shadowOf(activity).clickMenuItem(R.id.action_clear)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Idling runs the clear and the view updates it posts before the empty view is
            // checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)
            assertEquals(0, activity.list().adapter!!.itemCount)
        }
        // Clearing lists 2 and 4 emptied history and likes but left the favourite for 1009 in
        // place.
        assertTrue(data.getWatchHistory().isEmpty() && data.getLikedVideos().isEmpty() && data.isFavorite("1009"))
    }

    @Test
    fun galleryFavouriteOpensTheGalleryDetail() {
        // With contentType 2, the favourite's row opens GalleryDetailActivity rather than the
        // player.
        data.addFavorite(contentId = "77", tId = "22", title = "图集", contentType = 2)
        val again = openRow(1)
        assertEquals(GalleryDetailActivity::class.java.name, again.component!!.className)
        // The string contentId "77" arrives as the int extra ART_ID.
        assertEquals(77, again.getIntExtra("ART_ID", 0))
    }
}
