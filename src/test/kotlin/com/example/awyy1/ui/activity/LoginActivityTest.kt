/*
 * Covers LoginActivity against a StubServer started and stopped for each test. The shared helper
 * logIn builds a fresh login screen, optionally switches it to register mode, fills the fields and
 * taps the button, then waits for a new toast. It then returns whatever activity the application
 * started, so a null result means the screen stayed. The tests check the stored user, the server's
 * user list, the token handed to ReferralActivity, and two refusals.
 */
package com.example.awyy1.ui.activity

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.waitUntil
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.UserRoutes

/**
 * Types [username], [password] (and in register mode [referralCode]) into LoginActivity and taps login or register;
 * returns the screen it opens next (ReferralActivity on success), or null when it stays.
 */
internal fun logIn(username: String, password: String, register: Boolean = false, referralCode: String = ""): Intent? {
    // A fresh activity on every call means each call starts in login mode and no field text
    // carries over.
    val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    // The mode switch has to come before the fields are filled and before the button is chosen.
    if (register) screen.findViewById<TextView>(R.id.tvSwitchMode).performClick()
    screen.findViewById<EditText>(R.id.etUsername).setText(username)
    screen.findViewById<EditText>(R.id.etPassword).setText(password)
    screen.findViewById<EditText>(R.id.etReferralCode).setText(referralCode)
    // The toast count is taken before the click; waiting for the count to rise works even when the
    // new toast has the same text as the previous one.
    val toasts = ShadowToast.shownToastCount()
    screen.findViewById<Button>(if (register) R.id.btnRegister else R.id.btnLogin).performClick()
    waitUntil(stepMs = 0) { ShadowToast.shownToastCount() > toasts }
    // nextStartedActivity removes the entry it returns from the application's queue, so each call
    // reads only the start caused by this click, or null if there was none.
    return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}

/** Login job: LoginActivity registers and logs in against the stand-in's users and stores the user. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val server = StubServer.start()
    /**
     * This is the app's own UserDataManager, so login state set by the activity is visible here.
     */
    private val users = (RuntimeEnvironment.getApplication() as App).userDataManager

    @After
    fun stop() = server.stop()

    @Test
    fun registerThenLogInStoresTheUserAndOpensTheReferralScreen() {
        val opened = logIn("neo", "matrix1", register = true)!!
        assertEquals(ReferralActivity::class.java.name, opened.component!!.className)
        assertTrue(users.isLoggedIn())
        // Registering without a referral code must leave referredBy null on the server record.
        assertTrue(UserRoutes.users(server).any { it.username == "neo" && it.referredBy == null })

        // The test logs out first so that the second call goes through the real login path instead
        // of starting from a stored session.
        users.logout()
        val again = logIn("neo", "matrix1")!!
        // The token passed to ReferralActivity must be the one the user manager stored.
        assertEquals(users.getToken(), again.getStringExtra(ReferralActivity.EXTRA_TOKEN))
        assertEquals("neo" to "登录成功", users.getUsername() to ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aWrongPasswordIsRefusedAndARegistrationWithAReferralCodeStopsAtTheLicenceCodeCheck() {
        assertEquals(null, logIn("alice", "wrong"))
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(users.isLoggedIn())

        // the licence stand-in refuses every code, so the code check stops the registration
        assertEquals(null, logIn("trinity", "matrix2", register = true, referralCode = "ALC002"))
        assertEquals("推广码无效", ShadowToast.getTextOfLatestToast())
        // The refused registration must create no user on the server.
        assertTrue(UserRoutes.users(server).none { it.username == "trinity" })
    }
}
