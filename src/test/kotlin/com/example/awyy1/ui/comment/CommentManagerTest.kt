/*
 * Tests CommentManager's comment sheet on a bare AppCompatActivity under a plain Application, so
 * ApiClient has to be initialised by hand. The test sets the device's ANDROID_ID, opens the sheet
 * for video 1001, and sends three comments through a helper that waits for an exact toast. Only
 * the first comment must be listed and reach the add endpoint. A like on that comment must show on
 * screen and then be read back from the server through the API.
 */
package com.example.awyy1.ui.comment

import android.app.Application
import android.provider.Settings
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.R
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The comment sheet through CommentManager against the stand-in's comment API. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommentManagerTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer.start()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aCommentShowsInTheListRepeatsAndSensitiveWordsAreRefusedAndALikeCounts() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Needed because the plain Application set in @Config does not run the app's own setup.
        ApiClient.init(activity)
        // The comment API sees this ANDROID_ID. After device-a's first comment, a second one from
        // it is refused, so the sensitive-word case is tried from device-b.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "device-a")
        CommentManager(activity, UserDataManager(activity))
            .showCommentDialog(activity, "1001", CommentManager.CommentContentType.VIDEO)
        // The fragment is added asynchronously; reading its view before this wait would give null.
        waitUntil(stepMs = 0) { activity.supportFragmentManager.findFragmentByTag("comments_dialog")?.view != null }
        val root = activity.supportFragmentManager.findFragmentByTag("comments_dialog")!!.requireView()
        val list = root.findViewById<RecyclerView>(R.id.rvComments)
        // Each send waits for its exact toast, so the steps run strictly one after another.
        fun send(text: String, answer: String) {
            root.findViewById<EditText>(R.id.etCommentInput).setText(text)
            root.findViewById<Button>(R.id.btnSendComment).performClick()
            waitUntil(stepMs = 0) { ShadowToast.getTextOfLatestToast() == answer }
        }

        send("好看的视频", "评论成功 ✓")
        // Requiring childCount == 1 makes sure the new row is laid out before getChildAt(0) is
        // read.
        waitUntil(stepMs = 0) { list.adapter?.itemCount == 1 && list.childCount == 1 }
        assertEquals("好看的视频", list.getChildAt(0).findViewById<TextView>(R.id.tvContent).text)
        send("再来一条评论", "您已被限制评论，请联系管理员")
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "device-b")
        send("这里有赌博网站", "评论内容包含敏感词,请修改后重试")
        // Exactly one add request reached the server, so the restriction and the sensitive-word
        // refusal both stopped before posting.
        assertEquals(1, server.requests.count { it.startsWith("POST /api.php/comment/add") })

        list.getChildAt(0).findViewById<android.view.View>(R.id.llLike).performClick()
        waitUntil(stepMs = 0) { list.getChildAt(0).findViewById<TextView>(R.id.tvLikeCount).text == "1" }
        // Reads the stored rows back over the API, so the like is checked on the server and not
        // only on screen.
        val stored = runBlocking { ApiClient.apiService.getComments(1, 1001, 0, 20).body()!!.info!!.rows }
        assertEquals(listOf(1), stored.map { it.comment_up })
    }
}
