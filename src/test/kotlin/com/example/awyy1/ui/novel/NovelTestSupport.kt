package com.example.awyy1.ui.novel

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [condition] holds (the app's network and database work runs off it), up to 10 s. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("condition not met in 10 s", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/**
 * The view models' factory keeps the first Application it is given for the whole JVM, while each Robolectric test
 * has its own App (and database): drop it so this test's view models get this test's App.
 */
fun forgetEarlierApps() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
}
