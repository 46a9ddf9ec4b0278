/*
 * Robolectric tests of the novels tab, reached through MainActivity's bottom navigation with the
 * StandInServer rule answering. The list and bookshelf tabs share one RecyclerView id, and the
 * adapter in it changes with the tab: NovelListAdapter for server results, NovelBookshelfAdapter
 * for the shelf. Paging, search results and the empty message are read from the list adapter. The
 * bookshelf case adds a book in NovelDetailActivity, started from the intent the list tap
 * produced, then returns to the same activity to see it shelved and remove it.
 */
package com.example.awyy1.ui.novel

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.R
import com.example.awyy1.StandInServer
import com.example.awyy1.ui.MainActivity
import com.example.awyy1.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The novels tab: the list from the server (paged, searched) and the bookshelf (add in the detail screen, remove). */
@RunWith(RobolectricTestRunner::class)
class NovelFragmentTest {
    @get:Rule
    val server = StandInServer()

    @Before
    fun setUp() = forgetEarlierApps()

    /** The main screen (behind the activation gate) with its novels tab selected. */
    private fun showNovels(): AppCompatActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting selectedItemId selects the novels destination. Its views appear a moment later,
        // hence the wait for recyclerView.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.novelFragment
        waitUntil { activity.findViewById<View>(R.id.recyclerView) != null }
        return activity
    }

    private fun AppCompatActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * names() casts to NovelListAdapter, so it only works while the list tab is showing.
     */
    private fun AppCompatActivity.names() = (list().adapter as NovelListAdapter).currentList.map { it.artName }

    @Test
    fun listPagesAndSearchesNovels() {
        val activity = showNovels()
        // The first page holds 20 novels; scrolling far down then loads a second page, bringing
        // the total to 25.
        waitUntil { activity.list().adapter!!.itemCount == 20 }

        activity.list().scrollBy(0, 100_000)
        waitUntil { activity.list().adapter!!.itemCount == 25 }
        // Any request with pg=2 proves the growth came from a second page and not from a repeated
        // first one.
        assertTrue(server.it.requests.any { it.contains("pg=2") })

        activity.findViewById<EditText>(R.id.etSearch).setText("剑")
        activity.findViewById<View>(R.id.btnSearch).performClick()
        // Searching for a single character narrows the list to 3 names, each of which contains it.
        waitUntil { activity.names().size == 3 }
        assertTrue(activity.names().all { "剑" in it })

        activity.findViewById<EditText>(R.id.etSearch).setText("无此书")
        activity.findViewById<View>(R.id.btnSearch).performClick()
        // A search with no match empties the list and shows tvEmpty with its message.
        waitUntil { activity.names().isEmpty() }
        assertEquals("没有找到小说", activity.findViewById<TextView>(R.id.tvEmpty).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvEmpty).visibility)
    }

    @Test
    fun addsToBookshelfAndRemoves() {
        val activity = showNovels()
        waitUntil { activity.list().adapter!!.itemCount > 0 }
        val name = activity.names()[0]
        activity.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The detail screen is built from the intent the tap started, as the app would launch it.
        val detail = Robolectric.buildActivity(NovelDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val add = detail.findViewById<Button>(R.id.btnAddToBookshelf)
        add.performClick()
        // After adding, the button shows the shelved text and is disabled, so the same book cannot
        // be added twice from here.
        waitUntil { add.text == "已在书架" && !add.isEnabled }

        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // as? gives null while the list adapter is still in place, so the wait goes on until the
        // bookshelf adapter holds exactly the added book.
        waitUntil { (activity.list().adapter as? NovelBookshelfAdapter)?.currentList?.map { it.artName } == listOf(name) }

        waitUntil { activity.list().findViewHolderForAdapterPosition(0) != null }
        activity.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        waitUntil { activity.list().adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvEmpty).visibility)
    }
}
