/*
 * Drives the real MainActivity with the StandInServer rule. It waits for the five home tabs,
 * selects the second one (the first parent category) and finds that page's grid inside
 * ViewPager2's inner RecyclerView. It then waits until child categories 6 and 7 have each been
 * asked for their second page. Finally it checks the combined vods of those pages and confirms
 * that tapping a grid cell starts DetailActivity.
 */
package com.example.awyy1.ui.home

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.awyy1.R
import com.example.awyy1.StandInServer
import com.example.awyy1.ui.MainActivity
import com.example.awyy1.ui.activity.DetailActivity
import com.example.awyy1.ui.home.adapter.VodGridAdapter
import com.example.awyy1.ui.novel.forgetEarlierApps
import com.example.awyy1.waitUntil
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Home, category tab: the vods of the parent's child categories, paged per child, a tap opens detail. */
@RunWith(RobolectricTestRunner::class)
class HomeCategoryFragmentTest {
    @get:Rule val server = StandInServer()

    @Before
    fun setUp() = forgetEarlierApps()

    @Test
    fun movieTabPagesItsChildCategoriesVods() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        waitUntil { tabs.tabCount == 5 }
        tabs.getTabAt(1)!!.select()
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0; adapter position 1 is
        // the tab just selected.
        val pages = activity.findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView
        lateinit var grid: RecyclerView
        waitUntil {
            // Returning false while the page holder is not yet bound makes waitUntil try again,
            // instead of failing on a missing grid.
            grid = pages.findViewHolderForAdapterPosition(1)?.itemView?.findViewById(R.id.recyclerView) ?: return@waitUntil false
            listOf(6, 7).all { t -> server.it.requests.any { "t=$t&pg=2" in it } }
        }
        val vods = (grid.adapter as VodGridAdapter).snapshot().items
        // Sorting makes the check independent of the order in which the two children's pages
        // arrive. The ten ids cover both pages of categories 6 and 7.
        assertEquals(listOf(1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1022, 1023), vods.map { it.vodId }.sorted())

        grid.getChildAt(0).performClick()
        assertEquals(DetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
