/*
 * Provides shared pieces for the Robolectric tests. A JUnit rule starts a StubServer before each
 * test and stops it after. waitUntil polls by turns: it runs the main looper, then sleeps in real
 * time. launch brings the activity an explicit intent names through create, start and resume.
 * followNextScreen uses waitUntil to take intents off the application's started-activity queue,
 * then hands the first one for this package to launch.
 */
package com.example.awyy1

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Shared test helpers: the stand-in server around a test, waiting on the main looper, following started screens. */

/** The stand-in server for the length of a test: `@get:Rule val server = StandInServer()`, then `server.it`. */
class StandInServer : ExternalResource() {
    /**
     * Set only in before(). Because it is lateinit, reading it outside a test's run throws.
     */
    lateinit var it: StubServer
    override fun before() { it = StubServer.start() }
    override fun after() { it.stop() }
}

/**
 * Runs the main looper, moving its clock [stepMs] a round, until [condition] holds; fails after [timeoutMs] of real
 * time. Background work (network, IO) goes on in real time meanwhile.
 */
fun waitUntil(timeoutMs: Long = 10_000, stepMs: Long = 100, condition: () -> Boolean) {
    // The deadline is real time, but each round moves the looper clock by stepMs and sleeps only
    // 10 ms. With the defaults, 100 rounds take about a second of real time yet run 10 s of looper
    // time, so delayed posts fire far sooner than on a device. With stepMs = 0, only tasks already
    // due are run. The condition is checked before the deadline, so one last check always follows
    // the final idle.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/** Creates, starts and resumes the activity that [intent] names, as the system would on startActivity. */
fun launch(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

/** Waits until the app starts a screen of this package and launches it; other intents (installer, browser) are passed over. */
fun followNextScreen(timeoutMs: Long = 10_000): Activity {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var next: Intent? = null
    waitUntil(timeoutMs) {
        // nextStartedActivity removes each intent it returns, and the sequence ends when it
        // returns null. firstOrNull stops at the first intent for this package, so earlier intents
        // for other packages are dropped and later ones stay queued for the next call.
        next = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.packageName == RuntimeEnvironment.getApplication().packageName }
        next != null
    }
    return launch(next!!)
}
