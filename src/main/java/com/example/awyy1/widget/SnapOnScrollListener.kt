/*
 * Reports the adapter position a SnapHelper settles on, once per change. When scrolling goes idle,
 * it asks the helper for the snapped view and calls onSnapped only if that position differs from
 * the last one reported.
 */
package com.example.awyy1.widget

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    private val onSnapped: (position: Int) -> Unit
) : RecyclerView.OnScrollListener() {

    /**
     * Starts at -1 so that the first snap, even to position 0, is reported.
     */
    private var lastSnapped = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            dispatchSnap(recyclerView)
        }
    }

    private fun dispatchSnap(rv: RecyclerView) {
        val lm = rv.layoutManager ?: return
        // 用传入的 snapHelper 找到已吸附的那一项
        val snapView = snapHelper.findSnapView(lm) ?: return
        val position = lm.getPosition(snapView)
        if (position != RecyclerView.NO_POSITION && position != lastSnapped) {
            lastSnapped = position
            // 放到主线程稍后执行回调
            rv.post { onSnapped(position) }
        }
    }
}
