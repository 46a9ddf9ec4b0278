/*
 * Robolectric tests that host GalleryFragment alone in a bare AppCompatActivity, with a StubServer
 * started before each test and stopped after it. The data source is a setting held in ApiClient,
 * so it carries from one test to the next. The first test relies on source_sx being current and
 * expects the empty view and no art request. The second switches to source_aw before showing the
 * fragment, then checks the first page, the second page loaded by scrolling, the exact request
 * URLs and the intent a tap starts.
 */
package com.example.awyy1.ui.gallery

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.R
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Gallery list: the gallery refuses source_sx and lists, pages and opens the image sets of source_aw. */
@RunWith(RobolectricTestRunner::class)
class GalleryFragmentTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer.start()
    }

    @After
    fun stop() {
        // The source is put back to source_sx after every test; without this, the refusal test
        // would run on source_aw whenever it follows the listing test.
        ApiClient.switchDataSource("source_sx")
        server.stop()
    }

    private fun show(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its views can be found as soon as show
        // returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, GalleryFragment()).commitNow()
        return activity
    }

    @Test
    fun onSourceSxTheGalleryAsksToSwitch() {
        val activity = show()
        waitUntil(stepMs = 0) { activity.findViewById<TextView>(R.id.nonePic).text == "需要切换数据源" }
        assertEquals("需要切换数据源", activity.findViewById<TextView>(R.id.nonePic).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)
        // On source_sx the gallery must refuse without fetching, so no recorded request path may
        // contain provide/art.
        assertTrue(server.requests.none { "provide/art" in it })
    }

    @Test
    fun onSourceAwTheArtsAreListedPagedAndOpened() {
        ApiClient.switchDataSource("source_aw")
        val activity = show()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds 20 items (limit=20). childCount > 0 makes sure rows are laid out
        // before the first title is read.
        waitUntil(stepMs = 0) { list.adapter?.itemCount == 20 && list.childCount > 0 }
        assertEquals("山间晨雾", list.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text)

        // Scrolling far past the end loads the next page; a total of 25 means page 2 returned the
        // last 5 items.
        list.scrollBy(0, 20000)
        waitUntil(stepMs = 0) { list.adapter?.itemCount == 25 }
        // The recorded requests must be exactly pg=1 then pg=2 of type 22, with no repeats.
        assertEquals(listOf("GET /api.php/provide/art/?ac=detail&t=22&pg=1&limit=20", "GET /api.php/provide/art/?ac=detail&t=22&pg=2&limit=20"),
            server.requests.filter { "provide/art" in it })

        list.scrollToPosition(24)
        waitUntil(stepMs = 0) { list.findViewHolderForAdapterPosition(24) != null }
        list.findViewHolderForAdapterPosition(24)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryDetailActivity::class.java.name, opened.component!!.className)
        // Position 24 is the 25th item, and it must carry ART_ID 3025; 0 is only the default if
        // the extra were missing.
        assertEquals(3025, opened.getIntExtra("ART_ID", 0))
    }
}
