/*
 * Helpers that walk a view tree to collect the visible TextViews, find one by its text and click
 * its nearest clickable ancestor.
 */
package com.example.awyy1.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The shown TextViews under [root], depth first. */
fun texts(root: View): List<TextView> = when {
    // A hidden view hides its whole subtree, so the walk stops there.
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
    // Climbs the parents until one is clickable, so a text inside a clickable row clicks the row.
    while (!view.isClickable) view = view.parent as View
    view.performClick()
}
