/*
 * Walks ActivationActivity through two refusals of the same code from the StubServer. The first
 * refusal shows a toast and the attempt count and keeps the screen open. The second finishes the
 * screen and starts SimpleNoteActivity, which followNextScreen picks up and launches. A note saved
 * there must survive: launching the activation screen again finishes it at once and opens the
 * notepad showing that note.
 */
package com.example.awyy1.ui.activity

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.example.awyy1.R
import com.example.awyy1.StandInServer
import com.example.awyy1.followNextScreen
import com.example.awyy1.launch
import com.example.awyy1.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Activation: a refused code is a failed attempt; after two the app is a notepad only, whose note is kept. */
@RunWith(RobolectricTestRunner::class)
class ActivationActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun refusedCodesLeadToTheNotepadWhichKeepsItsNote() {
        val context = RuntimeEnvironment.getApplication()
        val activation = launch(Intent(context, ActivationActivity::class.java))
        activation.findViewById<EditText>(R.id.etActivationCode).setText("AB12CD34")
        activation.findViewById<TextView>(R.id.btnActivate).performClick()
        // Waited for, because the refusal arrives only after the server request returns.
        waitUntil { ShadowToast.getTextOfLatestToast() == "激活码无效" }
        assertTrue(activation.findViewById<TextView>(R.id.tvAttemptsHint).text.startsWith("激活失败 1 次"))
        assertTrue(!activation.isFinishing)

        // Same code, second attempt; this refusal switches the app to the notepad.
        activation.findViewById<TextView>(R.id.btnActivate).performClick()
        val notepad = followNextScreen()
        assertTrue(notepad is SimpleNoteActivity && activation.isFinishing)
        // Both attempts reached the checkCode route with the entered code.
        assertEquals(2, server.it.requests.count { it.startsWith("GET /api.php/referral/checkCode?code=AB12CD34") })

        notepad.findViewById<EditText>(R.id.etNote).setText("买牛奶")
        notepad.findViewById<TextView>(R.id.btnSave).performClick()
        // Asserted without waiting, so the save and its toast happen within the click.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // skip mode stays: the activation screen now opens the notepad, which shows the saved note
        val again = launch(Intent(context, ActivationActivity::class.java))
        // Finishing right away shows the notepad mode was stored and outlives the first activity.
        assertTrue(again.isFinishing)
        // The first followNextScreen already consumed the earlier intents, so this call sees only
        // the notepad started by the new launch.
        assertEquals("买牛奶", followNextScreen().findViewById<EditText>(R.id.etNote).text.toString())
    }
}
