package com.example.awyy1

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [condition] holds or [seconds] pass; returns whether it held. */
fun waitOnMain(seconds: Int = 10, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return true
        Thread.sleep(20)
    }
    return false
}
