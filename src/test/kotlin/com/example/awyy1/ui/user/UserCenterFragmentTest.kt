/*
 * Drives MainActivity under Robolectric against a StubServer: the user-centre tab is selected, its
 * rows are tapped, and the test checks what each tap started, stored or showed. openUserCentre
 * must come first in every test, because it builds the activity, fills the main controller and
 * waits until the tab's views exist. The tests later pause and resume that controller so the
 * fragment reads login state and cache size again. confirm taps a row and accepts the AlertDialog
 * it opens. JUnit builds a new instance for each test, so each test starts its own server, and
 * stop closes it afterwards.
 */
package com.example.awyy1.ui.user

import android.content.ClipboardManager
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.ui.MainActivity
import com.example.awyy1.ui.activity.LoginActivity
import com.example.awyy1.ui.activity.logIn
import com.example.awyy1.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.UserRoutes

/** The user centre (bottom tab 我的 of MainActivity): login state, logout, its rows, cache and share. */
@RunWith(RobolectricTestRunner::class)
class UserCenterFragmentTest {
    /**
     * Started in the field initialiser, so it is already up when the activity is built in
     * openUserCentre.
     */
    private val server = StubServer.start()
    /**
     * The shadow application queues every started intent, and nextStartedActivity pops the oldest
     * one, so each tap can be matched with the screen it opened.
     */
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    private lateinit var main: ActivityController<MainActivity>

    @After
    fun stop() = server.stop()

    /** Opens MainActivity on the user-centre tab and returns its view. */
    private fun openUserCentre(): View {
        // setup() drives the activity through create, start and resume, so the bottom navigation
        // exists when the tab is selected below.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.userCenterFragment
        // Waits for the tab's layout to be inflated; without this, the row lookups in the tests
        // could return null.
        waitUntil { main.get().findViewById<View>(R.id.rowLogout) != null }
        // The decor view holds the whole window, so findViewById on it reaches views inside the
        // fragment.
        return main.get().window.decorView
    }

    /** Taps [id] and the positive button of the dialog it opens. */
    private fun View.confirm(id: Int) {
        // The dialog is found as the latest one shown, so the tap must open an AppCompat
        // AlertDialog, or the cast below throws.
        findViewById<View>(id).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun theUserCentreShowsTheLoggedInUserAndLogoutClearsIt() {
        val centre = openUserCentre()
        val name = centre.findViewById<TextView>(R.id.tvUserName)
        // 未登录 is the logged-out label.
        assertEquals("未登录", name.text)
        centre.findViewById<View>(R.id.layoutUserInfo).performClick()
        // While logged out, tapping the user block starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
        logIn("bob", "bob123")
        // The name is checked only after a pause and resume, which lets the fragment read the new
        // login state.
        main.pause().resume()
        assertEquals("bob", name.text)

        centre.confirm(R.id.rowLogout)
        // Logout finishes after confirm returns, so the label is polled until it flips back.
        waitUntil { name.text == "未登录" }
        assertFalse((RuntimeEnvironment.getApplication() as App).userDataManager.isLoggedIn())
        // Logout must reach the server as well: bob's token list there ends up empty.
        assertTrue(UserRoutes.users(server).single { it.username == "bob" }.tokens.isEmpty())
    }

    @Test
    fun theRowsOpenTheirScreensTheCacheRowClearsTheCacheAndTheShareRowCopiesTheText() {
        val centre = openUserCentre()
        val rows = listOf(R.id.rowFavorites, R.id.rowHistory, R.id.rowLikes, R.id.rowDownloads, R.id.row_referral,
            R.id.rowFeedback, R.id.rowSettings, R.id.webViewStart)
        // Every tap is followed by one pop, so the list lines up with rows. A row that starts
        // nothing gives null and fails at component!! below.
        val opened = rows.map { centre.findViewById<View>(it).performClick(); app.nextStartedActivity }
        assertEquals(listOf("UserDataActivity", "UserDataActivity", "UserDataActivity", "DownloadRecordsActivity", "LoginActivity",
            "FeedbackActivity", "SettingsActivity", "WebViewActivity"), opened.map { it.component!!.shortClassName.substringAfterLast('.') })
        // The first three rows open the same screen and are told apart by data_type: favourites 1,
        // history 2, likes 4.
        assertEquals(listOf(1, 2, 4), opened.take(3).map { it.getIntExtra("data_type", 0) })
        assertEquals("http://${StubServer.HOST}:8081/", opened.last().getStringExtra("extra_url"))

        // A 4096-byte file under cacheDir/pictures makes the cache size non-zero.
        val cached = File(RuntimeEnvironment.getApplication().cacheDir, "pictures/a.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        // Resuming makes the fragment measure the cache again after the file was written.
        main.pause().resume()
        val size = centre.findViewById<TextView>(R.id.tvCacheSize)
        assertTrue(size.text.toString() != "0B")
        centre.confirm(R.id.rowClearCache)
        // Clearing finishes asynchronously, so the size label is polled until it reads 0B.
        waitUntil { size.text == "0B" }
        assertFalse(cached.exists())

        centre.findViewById<View>(R.id.row_share_to_friends).performClick()
        val clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java).primaryClip!!
        // The share row puts its text on the clipboard as the first clip item and confirms this
        // with a toast.
        assertTrue(clip.getItemAt(0).text.startsWith("最近在用一个影视 + 小说 APP"))
        assertEquals("分享文案已复制，快去分享吧～", ShadowToast.getTextOfLatestToast())
    }
}
