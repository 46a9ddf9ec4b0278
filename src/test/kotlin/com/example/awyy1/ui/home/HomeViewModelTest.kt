/*
 * Builds HomeViewModel directly, with the StandInServer rule in place, and waits for its top tabs
 * to load. It then checks the tab titles, which tab is the recommend one, each tab's typeId, and
 * the child ids stored for parent 1.
 */
package com.example.awyy1.ui.home

import com.example.awyy1.StandInServer
import com.example.awyy1.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home tabs: the recommend tab first, then the parent categories of the current source (renamed), children saved per parent. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    @get:Rule val server = StandInServer()

    @Test
    fun tabsAreTheParentCategoriesAfterTheRecommendTab() {
        val vm = HomeViewModel()
        waitUntil { !vm.topTabs.value.isNullOrEmpty() }
        val tabs = vm.topTabs.value!!
        assertEquals(listOf("首页", "电影", "剧集", "综艺", "短视频"), tabs.map { it.title })
        assertEquals(listOf(true, false, false, false, false), tabs.map { it.isRecommend })
        // The recommend tab has no typeId; the others carry the parent ids 1, 2, 3 and 26.
        assertEquals(listOf(null, 1, 2, 3, 26), tabs.map { it.typeId })
        // Parent 1 keeps children 6 and 7, the ids the category page later pages through.
        assertEquals(listOf(6, 7), vm.getChildTypeIds(1))
    }
}
