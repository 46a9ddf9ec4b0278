package com.example.awyy1.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 固定水印遮挡层：在视频上方按比例（相对本视图宽高的 0..1）画出不透明的遮挡块
 */
class FixedWatermarkMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** 一块遮挡区域，起点和宽高都是比例 */
    private class Area(val x: Float, val y: Float, val w: Float, val h: Float)

    private val areas = mutableListOf<Area>()
    private val paint = Paint().apply { color = Color.BLACK }
    private var maskEnabled = true

    fun addMaskArea(startX: Float, startY: Float, width: Float, height: Float) {
        areas.add(Area(startX, startY, width, height))
        invalidate()
    }

    fun clearMaskAreas() {
        areas.clear()
        invalidate()
    }

    fun setMaskEnabled(enabled: Boolean) {
        maskEnabled = enabled
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!maskEnabled) return
        for (a in areas) {
            canvas.drawRect(a.x * width, a.y * height, (a.x + a.w) * width, (a.y + a.h) * height, paint)
        }
    }
}
