/*
 * Spreads a fixed spacing across columns so every cell gets equal width and gaps are even. With
 * includeEdge, spanCount 2 and spacing 20, column 0 gets left 20 and right 10, and column 1 gets
 * left 10 and right 20. The outer edges are 20 and the middle gap is 10 + 10 = 20. Without
 * includeEdge, column 0 gets 0/10 and column 1 gets 10/0.
 */
package com.example.awyy1.ui.gallery

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 网格/瀑布流间距装饰
 * @param spanCount 列数
 * @param spacing 间距（像素）
 * @param includeEdge 是否包含外边缘间距
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // 瀑布流按所在列计算，其他布局按位置计算
        val column = (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex ?: (position % spanCount)

        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            // Only the first spanCount positions get a top margin, and every item gets a bottom
            // one, so rows are separated exactly once.
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            // Without edges the gap sits above every row but the first.
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
