/*
 * Robolectric tests of MainActivity's start tab with the StandInServer rule. They cover the
 * stacked banner, built from HomeViewModel's banner cache, and the user-content feed below it.
 * Login goes straight through ApiClient's user-content service and is saved in the App's
 * UserDataManager before the activity is built, so the feed loads as that user: bob sees published
 * items, and admin sees a pending one first. The tests read the server's recorded requests and its
 * mutable state map, to prove that a like or a review pass changed the server and not just the
 * screen.
 */
package com.example.awyy1.ui.home

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.StandInServer
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.manager.SettingsManager
import com.example.awyy1.ui.MainActivity
import com.example.awyy1.ui.activity.DetailActivity
import com.example.awyy1.ui.activity.SearchActivity
import com.example.awyy1.ui.novel.forgetEarlierApps
import com.example.awyy1.ui.search.SearchUserContentActivity
import com.example.awyy1.ui.view.StackCardView
import com.example.awyy1.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.UserContentRoutes

/** Home, recommend tab: the banner of the configured vods and the user-content feed (like, admin review). */
@RunWith(RobolectricTestRunner::class)
class HomeRecommendFragmentTest {
    @get:Rule val server = StandInServer()

    @Before
    fun setUp() = forgetEarlierApps()

    private fun logIn(name: String, password: String) {
        // Logs in over the same service the app uses and stores the returned id, name, token and
        // group. The activity built afterwards therefore starts as that user, and the !! calls
        // fail the test on a bad login.
        val user = runBlocking { ApiClient.userContentService.login(name, password).body()!!.data!! }
        (RuntimeEnvironment.getApplication() as App).userDataManager
            .saveUserInfo(user.userId, user.username, user.token, groupId = user.groupId)
    }

    /** The main screen (behind the activation gate) on its start tab, once the feed is shown. */
    private fun showHome(): Pair<AppCompatActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A laid-out feed row marks the home tab as ready; ?: 0 covers the moment before the list
        // view exists.
        waitUntil { (activity.findViewById<RecyclerView>(R.id.recyclerViewUserVideos)?.childCount ?: 0) > 0 }
        return activity to activity.findViewById(R.id.recyclerViewUserVideos)
    }

    /**
     * Only TextViews with id tvTitle are kept, so like counts and other texts in a row are
     * ignored.
     */
    private fun titles(list: RecyclerView) = texts(list).filter { it.id == R.id.tvTitle }.map { it.text.toString() }

    @Test
    fun bannerShowsTheConfiguredVodsAndOpensTheTopOne() {
        val (activity, _) = showHome()
        val stack = activity.findViewById<StackCardView>(R.id.stackCardView)
        // Only three cards are shown, although the cache checked below holds four vods.
        waitUntil { stack.childCount == 3 }
        // The HomeViewModel comes from the activity's ViewModelProvider, so it is the same
        // instance the screen uses.
        val banner = ViewModelProvider(activity)[HomeViewModel::class.java].bannerCache.value!!.data
        assertEquals(listOf(1001, 1002, 1003, 1005), banner.map { it.vodId })
        assertEquals(listOf("长夜将明", "雾港疑云", "星河守望者"), texts(stack).filter { it.id == R.id.tvStackTitle }.map { it.text.toString() })

        val now = SystemClock.uptimeMillis()
        // A down and then an up at the stack's centre, with equal times, form a tap on the top
        // card, which holds vod 1001.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            stack.dispatchTouchEvent(MotionEvent.obtain(now, now, action, stack.width / 2f, stack.height / 2f, 0))
        }
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        // The vod is passed as JSON in EXTRA_VOD_JSON, so the check looks for its vod_id field in
        // the string.
        assertTrue(detail.getStringExtra("EXTRA_VOD_JSON")!!.contains("\"vod_id\":1001"))
    }

    @Test
    fun feedListsPublishedContentAndStoresALike() {
        logIn("bob", "bob123")
        val (_, list) = showHome()
        assertEquals(listOf("山间风景", "海边日落", "钢琴小品", "城市夜景"), titles(list).take(4))

        list.getChildAt(0).findViewById<View>(R.id.btnLike).performClick()
        // state holds the server's live list, so reading it after the wait shows what the like
        // request changed there.
        @Suppress("UNCHECKED_CAST") val items = server.it.state["userContents"] as List<UserContentRoutes.Item>
        // The on-screen count reaching 6, and item 1 on the server holding 6, show that the like
        // was both shown and stored.
        waitUntil { list.getChildAt(0).findViewById<TextView>(R.id.tvLikeCount).text.toString() == "6" }
        assertEquals(6, items.first { it.id == 1 }.like_count)
    }

    @Test
    fun adminSeesPendingContentAndPassesIt() {
        logIn("admin", "admin123")
        val (_, list) = showHome()
        assertEquals("待审核的风景", titles(list).first())

        list.getChildAt(0).findViewById<View>(R.id.btnMore).performClick()
        // The more button opens a popup whose content is a ListView. Item 0 is clicked, and the
        // dialog's positive button then confirms it.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        menu.performItemClick(null, 0, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        @Suppress("UNCHECKED_CAST") val items = server.it.state["userContents"] as List<UserContentRoutes.Item>
        // Status 1 on item 5 shows that the server recorded the pass; the test ends once that
        // holds.
        waitUntil { items.first { it.id == 5 }.status == 1 }
    }

    @Test
    fun aFailedFeedLoadIsReportedAndHidesTheLoadingAnimation() {
        // Overrides the feed route to answer with code 0 and a message, so the app handles the
        // load as a failure.
        server.it.route("/api.php/user_content/getLatest") { StubServer.json(mapOf("code" to 0, "msg" to "服务繁忙")) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The toast combines the load-failure prefix with the app's own message for this call.
        waitUntil { ShadowToast.getTextOfLatestToast() == "加载失败: 加载用户内容失败" }
        // The loading animation is looked up by its tag across the whole window.
        assertEquals(View.GONE, activity.window.decorView.findViewWithTag<View>("loadingAnimation").visibility)
    }

    @Test
    fun feedStaysHiddenWhenSwitchedOff() {
        // The switch is stored before the activity exists, so the screen reads it on start.
        SettingsManager(RuntimeEnvironment.getApplication()).setUserContentEnabled(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waiting for banner cards proves the home tab has loaded, so a hidden feed is not just a
        // late one.
        waitUntil { (activity.findViewById<StackCardView>(R.id.stackCardView)?.childCount ?: 0) > 0 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recyclerViewUserVideos).visibility)
        // With the feed off, no request may touch user_content at all.
        assertTrue(server.it.requests.none { "user_content" in it })
    }

    @Test
    fun entriesOpenTheSearchesAndPublishingAsksToLogIn() {
        val (activity, _) = showHome()
        activity.findViewById<View>(R.id.ivSearch).performClick()
        activity.findViewById<View>(R.id.userSearch).performClick()
        // nextStartedActivity returns intents in start order: ivSearch opened
        // SearchUserContentActivity, and userSearch opened SearchActivity.
        assertEquals(listOf(SearchUserContentActivity::class.java.name, SearchActivity::class.java.name),
            List(2) { shadowOf(activity).nextStartedActivity.component!!.className })
        activity.findViewById<View>(R.id.tvUserInput).performClick()
        // No login happens in this test, so publishing shows the login prompt instead of opening
        // an editor.
        assertEquals("请先登录后再发布内容", ShadowToast.getTextOfLatestToast())
    }
}
