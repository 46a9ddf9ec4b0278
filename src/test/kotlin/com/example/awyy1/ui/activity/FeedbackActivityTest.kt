/*
 * Drives FeedbackActivity against the stub server rule: it waits for the captcha the screen
 * fetches, checks the empty-content refusal, attaches a PNG through a picker result, sends a wrong
 * code and then the right one, and reads what the server stored. The captcha map and the message
 * list are live views of the server's state, so the waits poll their sizes as well as the screen.
 * The second test replaces the save route with a 502 and checks that the failure toast appears
 * while the activity stays open.
 */
package com.example.awyy1.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.example.awyy1.R
import com.example.awyy1.StandInServer
import com.example.awyy1.data.remote.ServerSetting
import com.example.awyy1.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.FeedbackRoutes
import stubserver.StubServer

/** Feedback with a screenshot goes through with the captcha's code; an empty text and a wrong code are refused. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    /**
     * The rule gives each test its own server, reached through `it`; its state is shared with the
     * route handlers, so assertions see exactly what the activity sent.
     */
    @get:Rule val server = StandInServer()

    @Test
    fun refusesEmptyTextAndWrongCodeThenSendsWithScreenshot() {
        // The cast is unchecked because the state holds untyped values; the map gains an entry for
        // each captcha issued, so a size of 1 means exactly one code is live.
        @Suppress("UNCHECKED_CAST") val codes = server.it.state[FeedbackRoutes.CAPTCHA] as Map<String, String>
        @Suppress("UNCHECKED_CAST") val messages = server.it.state[FeedbackRoutes.MESSAGES] as List<String>
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val code = activity.findViewById<EditText>(R.id.etVerifyCode)
        val submit = activity.findViewById<View>(R.id.btnSubmit)
        // Both conditions are needed: a code must exist so that later codes.values.single()
        // succeeds, and the code row must be visible before the test fills it.
        waitUntil { codes.size == 1 && activity.findViewById<View>(R.id.cvVerifyCode).visibility == View.VISIBLE }

        // The content field is still empty here, and the toast is asserted right after the click
        // with no wait, so this refusal happens on the main thread before any network work.
        submit.performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())

        val shot = File(activity.cacheDir, "shot.png")
        // A real 40x30 PNG is written into the cache directory so that the picked file is a
        // decodable image the activity can upload.
        shot.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        activity.findViewById<View>(R.id.btnUploadImage).performClick()
        // The upload button starts a picker for a result; the test answers it directly with a file
        // URI in place of a user's choice.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(shot)))
        waitUntil { activity.findViewById<View>(R.id.rvImages).visibility == View.VISIBLE }

        activity.findViewById<EditText>(R.id.etContent).setText("播放页面偶尔卡住不动，请检查一下")
        // Builds a wrong code of the same length by adding one to each digit modulo 10; for
        // example "3709" becomes "4810", and a 9 wraps to 0. This only works if the code is all
        // digits.
        val wrong = codes.values.single().map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        code.setText(wrong)
        submit.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误，请重新输入" }
        // The map must still hold a single entry so that single() on the next step is valid, and
        // the message list must still be empty.
        waitUntil { codes.size == 1 }
        assertTrue(messages.isEmpty())

        code.setText(codes.values.single())
        submit.performClick()
        waitUntil { messages.isNotEmpty() }
        // The message is passed as the assertion text so that a failure prints what the server
        // actually received.
        assertTrue(messages.single(), messages.single().contains("播放页面偶尔卡住不动"))
        // The image is referenced as "[图1]" followed by the upload base URL as ServerSetting.url
        // maps it, so the URL check follows whatever host mapping the tests use.
        assertTrue(messages.single(), messages.single().contains("[图1] ${ServerSetting.url("http://upload:8081/uploads/")}"))
        // An AlertDialog showing after the message is stored marks the success path.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
    }

    @Test
    fun aFailedSubmissionIsReportedAndKeepsTheScreen() {
        @Suppress("UNCHECKED_CAST") val codes = server.it.state[FeedbackRoutes.CAPTCHA] as Map<String, String>
        // Only the save route is overridden; the captcha route still answers, so a valid code can
        // be fetched and typed in.
        server.it.route("/index.php/gbook/saveData") { StubServer.text(502, "bad gateway") }
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        waitUntil { codes.size == 1 }
        activity.findViewById<EditText>(R.id.etContent).setText("播放页面偶尔卡住不动，请检查一下")
        activity.findViewById<EditText>(R.id.etVerifyCode).setText(codes.values.single())
        activity.findViewById<View>(R.id.btnSubmit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "提交失败，请稍后重试" }
        // A failed submission must not finish the screen, so the user can retry with what they
        // typed.
        assertTrue(!activity.isFinishing)
    }
}
