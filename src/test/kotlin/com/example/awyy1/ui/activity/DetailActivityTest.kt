/*
 * Fetches vod 1024 from the StubServer through ApiClient, opens DetailActivity with it, and checks
 * the source chips, the episode count text and episode taps. Selecting the second chip must show
 * that source's episodes. Tapping the third episode must start PlayerActivity with the chosen
 * source and episode as zero-based indices. The started intent is read; the player is not
 * launched.
 */
package com.example.awyy1.ui.activity

import android.app.Application
import android.widget.TextView
import androidx.core.view.children
import com.example.awyy1.R
import com.example.awyy1.StandInServer
import com.example.awyy1.waitUntil
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.ui.home.clickText
import com.example.awyy1.ui.home.findText
import com.example.awyy1.ui.player.PlayerActivity
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Video detail: one chip per play source, the chosen source's episodes in pages, a tap opens the player on it. */
@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun showsSourcesAndEpisodesAndOpensThePlayer() {
        val app: Application = RuntimeEnvironment.getApplication()
        // Loaded up front and blocking, so the activity starts with the complete detail object in
        // its intent.
        val vod = runBlocking { ApiClient.apiService.getVodDetail(vodId = 1024).body()!!.list.single() }
        val activity = Robolectric.buildActivity(DetailActivity::class.java, DetailActivity.intent(app, vod)).setup().get()

        val chips = activity.findViewById<ChipGroup>(R.id.chipGroupSources)
        // One chip per play source, in the order the detail lists them.
        assertEquals(listOf("sxm3u8", "sxadvod"), chips.children.map { (it as Chip).text.toString() }.toList())
        assertEquals("共 6 集", activity.findViewById<TextView>(R.id.tvEpisodeRange).text.toString())

        chips.getChildAt(1).performClick()
        // The new source's episodes appear later, so their text is waited for before tapping.
        waitUntil { findText(activity.window.decorView, "第3集") != null }
        clickText(activity.window.decorView, "第3集")
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        // The second chip and the third episode give 1 and 2, both zero-based. A value of -1 would
        // mean an extra was missing.
        assertEquals(1 to 2, player.getIntExtra("SOURCE_INDEX", -1) to player.getIntExtra("EPISODE_INDEX", -1))
    }
}
