/*
 * Logs in through logIn and starts ReferralActivity with the intent that logIn returns, so the
 * screen runs as that user against a per-test StubServer. It waits for the records list to lay
 * out, then checks the code, the totals, the first record and the copy-to-clipboard button. Next
 * it follows the statistics button into ReferralStatisticsActivity. There it taps the month and
 * year chips and checks that the totals, the conversion rate and the leaderboard change with the
 * period.
 */
package com.example.awyy1.ui.activity

import android.content.ClipboardManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.R
import com.example.awyy1.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Referral job: after login the referral screen shows the user's code and records; statistics follow the period. */
@RunWith(RobolectricTestRunner::class)
class ReferralActivityTest {
    private val server = StubServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Reads a TextView's text as a String, because assertEquals would not equal a CharSequence
     * span to a String.
     */
    private fun text(screen: android.app.Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun theReferralScreenShowsCodeAndRecordsAndTheStatisticsChangeWithThePeriod() {
        // The intent returned by logIn carries the token extra, so the referral screen loads this
        // user's data.
        val screen = Robolectric.buildActivity(ReferralActivity::class.java, logIn("alice", "alice123")).setup().get()
        val records = screen.findViewById<RecyclerView>(R.id.recyclerViewRecords)
        // The adapter count alone is not enough; childCount > 0 makes sure a row is laid out
        // before getChildAt(0) is read.
        waitUntil(stepMs = 0) { records.adapter?.itemCount == 3 && records.childCount > 0 }
        // In order: the referral code, the total referrals, the earnings formatted with ¥ and two
        // decimals, and the pending rewards.
        assertEquals(listOf("ALC002", "3", "¥20.00", "1"),
            listOf(R.id.tvReferralCode, R.id.tvTotalReferrals, R.id.tvTotalEarnings, R.id.tvPendingRewards).map { text(screen, it) })
        assertEquals(listOf("bob", "已发放"), listOf(R.id.tvDeviceId, R.id.tvStatus).map { records.getChildAt(0).findViewById<TextView>(it).text.toString() })
        screen.findViewById<TextView>(R.id.btnCopyCode).performClick()
        val clipboard = screen.getSystemService(ClipboardManager::class.java)
        assertEquals("ALC002", clipboard.primaryClip!!.getItemAt(0).text.toString())

        screen.findViewById<TextView>(R.id.btnViewStatistics).performClick()
        // The statistics screen is started through the application, so its intent is taken from
        // the application shadow and used to build the activity by hand.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val stats = Robolectric.buildActivity(ReferralStatisticsActivity::class.java, next).setup().get()
        val board = stats.findViewById<RecyclerView>(R.id.recyclerViewLeaderboard)
        // With the default period the total is 1, and the leaderboard has two entries.
        waitUntil(stepMs = 0) { text(stats, R.id.tvTotalReferrals) == "1" && board.adapter?.itemCount == 2 }
        // With one referral the rate reads 100.0%; with the month's two it reads 50.0%, always
        // with one decimal and a percent sign.
        assertEquals("100.0%", text(stats, R.id.tvConversionRate))
        stats.findViewById<TextView>(R.id.chipMonth).performClick()
        waitUntil(stepMs = 0) { text(stats, R.id.tvTotalReferrals) == "2" }
        assertEquals("50.0%", text(stats, R.id.tvConversionRate))
        stats.findViewById<TextView>(R.id.chipYear).performClick()
        // The year view shows all 3 referrals, and its leaderboard row must be laid out before the
        // first name is read.
        waitUntil(stepMs = 0) { text(stats, R.id.tvTotalReferrals) == "3" && board.childCount > 0 }
        assertEquals("alice", board.getChildAt(0).findViewById<TextView>(R.id.tvUsername).text.toString())
    }
}
