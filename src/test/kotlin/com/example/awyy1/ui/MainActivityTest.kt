/*
 * Starts MainActivity with the StubServer rule running and checks its bottom navigation. The menu
 * must list the five tab titles in order. Selecting each of four tabs must make the
 * NavHostFragment's primary child fragment the matching class. The check compares simple class
 * names and waits out each navigation.
 */
package com.example.awyy1.ui

import androidx.navigation.fragment.NavHostFragment
import com.example.awyy1.R
import com.example.awyy1.StandInServer
import com.example.awyy1.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The main screen behind the gate: the bottom navigation holds the five tabs, each showing its fragment. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun eachBottomTabShowsItsDestination() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertEquals(listOf("首页", "短视频", "美图", "小说", "我的"), (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        // Home comes last, so the loop ends by navigating back to it from another tab. The second
        // tab is never selected.
        for ((item, fragment) in listOf(R.id.galleryFragment to "GalleryFragment", R.id.novelFragment to "NovelFragment",
            R.id.userCenterFragment to "UserCenterFragment", R.id.homeFragment to "HomeFragment")) {
            nav.selectedItemId = item
            // Waited for rather than asserted, since the new fragment may not yet be primary when
            // the setter returns.
            waitUntil { host.childFragmentManager.primaryNavigationFragment?.javaClass?.simpleName == fragment }
        }
    }
}
