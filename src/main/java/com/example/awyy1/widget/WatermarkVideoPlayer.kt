package com.example.awyy1.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 水印播放器：在画面上叠加文字水印（带遮挡底色），可固定在一处或从右向左循环滚动
 */
class WatermarkVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : StandardGSYVideoPlayer(context, attrs) {

    /** 水印底色的遮挡强度（底色不透明度） */
    enum class CoverStrength(val alpha: Int) {
        STRONG(0xCC),
        SUPER(0xFF)
    }

    private val scrollAnimators = mutableListOf<ValueAnimator>()

    private fun dp2px(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

    /**
     * 带遮挡底色的文字水印，字号单位 sp
     */
    fun createCoverTextWatermark(text: String, textSizeSp: Float, strength: CoverStrength): TextView =
        TextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.argb(strength.alpha, 0, 0, 0))
            setPadding(dp2px(6f), dp2px(2f), dp2px(6f), dp2px(2f))
        }

    /**
     * 单行滚动水印（同样带遮挡底色）
     */
    fun createScrollingTextWatermark(text: String, textSizeSp: Float, strength: CoverStrength): TextView =
        createCoverTextWatermark(text, textSizeSp, strength).apply { setSingleLine() }

    /**
     * 固定水印：放在左上角，距左 [marginStartDp]、距顶 [marginTopDp]
     */
    fun addFixedWatermark(watermark: View, marginStartDp: Float, marginTopDp: Float) {
        addView(watermark, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP or Gravity.START
            leftMargin = dp2px(marginStartDp)
            topMargin = dp2px(marginTopDp)
        })
    }

    /**
     * 滚动水印：距顶 [marginTopDp]，从右边缘移到完全移出左边缘后重新开始
     */
    fun addScrollingWatermark(watermark: View, marginTopDp: Float) {
        addView(watermark, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP or Gravity.START
            topMargin = dp2px(marginTopDp)
        })
        watermark.post {
            val from = width.toFloat()
            val to = -watermark.width.toFloat()
            // 每秒移动约 100dp
            val duration = ((from - to) / dp2px(100f).coerceAtLeast(1) * 1000).toLong().coerceAtLeast(1000)
            scrollAnimators += ObjectAnimator.ofFloat(watermark, View.TRANSLATION_X, from, to).apply {
                this.duration = duration
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        }
    }

    override fun release() {
        super.release()
        scrollAnimators.forEach { it.cancel() }
        scrollAnimators.clear()
    }
}
