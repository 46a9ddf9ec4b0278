package com.example.awyy1.ui.novel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * 翻页阅读视图：把章节正文按视图大小分页显示。
 * 点左侧三分之一或右滑翻上一页，点右侧三分之一或左滑翻下一页，点中间回调 [onCenterClick]；
 * 在第一页再往前、最后一页再往后时回调 [onPreviousChapter] / [onNextChapter]
 */
class ReadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
    private var layout: StaticLayout? = null
    // 每页第一行的行号
    private var pageStarts = listOf(0)
    private var lineSpacing = 1.5f
    private var downX = 0f

    /** 当前章节正文 */
    var text: String = ""
        private set
    var currentPage = 0
        private set
    val pageCount: Int get() = pageStarts.size

    /** 当前页的文字（朗读用） */
    val pageText: String
        get() {
            val l = layout ?: return text
            val end = if (currentPage + 1 < pageCount) l.getLineStart(pageStarts[currentPage + 1]) else text.length
            return text.substring(l.getLineStart(pageStarts[currentPage]), end)
        }

    var onPageChanged: ((page: Int, count: Int) -> Unit)? = null
    var onPreviousChapter: (() -> Unit)? = null
    var onNextChapter: (() -> Unit)? = null
    var onCenterClick: (() -> Unit)? = null

    init {
        setTextSize(18f)
        val padding = dp(20f).toInt()
        setPadding(padding, padding, padding, padding)
    }

    /**
     * 显示新章节，从第一页开始；[atEnd] 为 true 时从最后一页开始（向前翻进上一章时）
     */
    fun setContent(content: String, atEnd: Boolean = false) {
        text = content
        currentPage = if (atEnd) Int.MAX_VALUE else 0
        paginate()
    }

    fun setTextSize(sp: Float) {
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)
        paginate()
    }

    fun setLineSpacing(multiplier: Float) {
        lineSpacing = multiplier
        paginate()
    }

    fun setColors(background: Int, textColor: Int) {
        setBackgroundColor(background)
        paint.color = textColor
        invalidate()
    }

    fun nextPage() {
        if (currentPage < pageCount - 1) showPage(currentPage + 1) else onNextChapter?.invoke()
    }

    fun previousPage() {
        if (currentPage > 0) showPage(currentPage - 1) else onPreviousChapter?.invoke()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        paginate()
    }

    /**
     * 按可用宽度排版整章，再按可用高度把行切成页；当前页保持在新的页数范围内
     */
    private fun paginate() {
        val width = width - paddingLeft - paddingRight
        val height = height - paddingTop - paddingBottom
        if (width <= 0 || height <= 0) {
            layout = null
            pageStarts = listOf(0)
        } else {
            val l = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
                .setLineSpacing(0f, lineSpacing)
                .build()
            val starts = mutableListOf(0)
            for (line in 0 until l.lineCount) {
                if (l.getLineBottom(line) - l.getLineTop(starts.last()) > height) starts.add(line)
            }
            layout = l
            pageStarts = starts
        }
        showPage(currentPage.coerceIn(0, pageCount - 1))
    }

    private fun showPage(page: Int) {
        currentPage = page
        onPageChanged?.invoke(page, pageCount)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val l = layout ?: return
        val top = l.getLineTop(pageStarts[currentPage])
        val bottom = if (currentPage + 1 < pageCount) l.getLineTop(pageStarts[currentPage + 1]) else l.height
        canvas.save()
        canvas.translate(paddingLeft.toFloat(), (paddingTop - top).toFloat())
        canvas.clipRect(0, top, l.width, bottom)
        l.draw(canvas)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                when {
                    dx < -dp(48f) -> nextPage()
                    dx > dp(48f) -> previousPage()
                    event.x < width / 3f -> previousPage()
                    event.x > width * 2 / 3f -> nextPage()
                    else -> performClick()
                }
            }
        }
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        onCenterClick?.invoke()
        return true
    }

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
