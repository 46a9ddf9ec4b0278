/*
 * Runs SearchActivity against the stub server rule. It first checks that a blank keyword is
 * refused on screen with an empty list. It then searches a one-character keyword, reads the item
 * titles in the list through the texts helper, and clicks one title. The test checks that exactly
 * one DetailActivity start follows the click.
 */
package com.example.awyy1.ui.activity

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.R
import com.example.awyy1.StandInServer
import com.example.awyy1.waitUntil
import com.example.awyy1.ui.home.clickText
import com.example.awyy1.ui.home.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Video search: a keyword lists the source's matching vods and opens detail; a blank keyword is refused. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun keywordListsMatchingVodsAndOpensDetail() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)

        // A keyword of spaces only counts as blank, so the refusal covers trimmed input, not just
        // an empty field.
        activity.findViewById<EditText>(R.id.etKeyword).setText("  ")
        activity.findViewById<android.view.View>(R.id.btnSearch).performClick()
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast())
        // The refusal must leave the adapter empty, so no search result was shown.
        assertEquals(0, list.adapter!!.itemCount)

        activity.findViewById<EditText>(R.id.etKeyword).setText("星")
        activity.findViewById<android.view.View>(R.id.btnSearch).performClick()
        // Waits for both the data and a laid-out child, because texts() reads views rather than
        // adapter data.
        waitUntil { list.adapter!!.itemCount > 0 && list.childCount > 0 }
        // Only the title views are kept, so other text in each row does not affect the comparison.
        val titles = texts(list).filter { it.id == R.id.tv_ite_title }.map { it.text.toString() }
        // Both the titles and their order are fixed by what the server returns.
        assertEquals(listOf("星河守望者", "明日之星"), titles)

        clickText(list, "明日之星")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, next.component!!.className)
        // A second read must be null, so the click started exactly one activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
