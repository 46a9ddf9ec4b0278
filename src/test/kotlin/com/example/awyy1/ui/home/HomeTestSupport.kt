package com.example.awyy1.ui.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Idles the main looper (its clock moving [stepMs] a round) until [done] holds; at most 10 s of real time. */
fun waitUntil(stepMs: Long = 0, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        Thread.sleep(20)
    }
}

/** The shown TextViews under [root], depth first. */
fun texts(root: View): List<TextView> = when {
    !root.isShown -> emptyList()
    root is TextView -> listOf(root)
    root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

/** The shown TextView under [root] whose text is [text], or null. */
fun findText(root: View, text: String): TextView? = texts(root).firstOrNull { it.text.toString() == text }

/** Clicks the nearest clickable view that holds the shown text [text] under [root]. */
fun clickText(root: View, text: String) {
    var view: View = findText(root, text) ?: error("no \"$text\" shown")
    while (!view.isClickable) view = view.parent as View
    view.performClick()
}
