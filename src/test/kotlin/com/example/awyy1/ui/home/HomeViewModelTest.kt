package com.example.awyy1.ui.home

import android.app.Application
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.util.CategoryConfigManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

/** Home tabs: the recommend tab first, then the parent categories of the current source (renamed), children saved per parent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeViewModelTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        ApiClient.init(RuntimeEnvironment.getApplication())
        CategoryConfigManager.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun tabsAreTheParentCategoriesAfterTheRecommendTab() {
        val vm = HomeViewModel()
        waitUntil { !vm.topTabs.value.isNullOrEmpty() }
        val tabs = vm.topTabs.value!!
        assertEquals(listOf("首页", "电影", "剧集", "综艺", "短视频"), tabs.map { it.title })
        assertEquals(listOf(true, false, false, false, false), tabs.map { it.isRecommend })
        assertEquals(listOf(null, 1, 2, 3, 26), tabs.map { it.typeId })
        assertEquals(listOf(6, 7), vm.getChildTypeIds(1))
    }
}
