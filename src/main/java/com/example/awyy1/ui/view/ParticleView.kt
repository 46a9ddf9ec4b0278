/*
 * Draws drifting, twinkling dots as a background. Each Particle holds a dot's position, velocity
 * and sine-driven alpha. A ValueAnimator acts only as a per-frame tick: it calls update on every
 * particle and then invalidate, and onDraw paints the resulting circles. Particles are created at
 * construction with fallback dimensions and rebuilt once the view has a real size. Attaching to
 * and detaching from the window start and stop the tick.
 */
package com.example.awyy1.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.sin
import kotlin.random.Random

/**
 * 粒子动画背景View - 轻闪粒子特效
 *
 * 实现方式：
 * 1. 使用Canvas + 自定义View实现粒子系统
 * 2. 粒子从随机位置向随机方向缓慢飘动
 * 3. 每个粒子有随机的透明度变化（闪烁效果）
 *
 * 性能优化：
 * 1. 只在View attach时刷新动画
 * 2. onDetachedFromWindow中停止动画
 * 3. 粒子数量适中（50个），避免过度绘制
 */
class ParticleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val particles = mutableListOf<Particle>()
    private val paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private var animator: ValueAnimator? = null

    // 粒子数量 - 适中的数量，既有效果又不会过度占用性能
    private val particleCount = 50

    // 粒子颜色（淡蓝色）
    private val baseColor = Color.parseColor("#00D9FF")

    /**
     * 粒子数据类
     */
    data class Particle(
        var x: Float,           // X坐标
        var y: Float,           // Y坐标
        val size: Float,        // 大小（固定）
        val alpha: Int,         // 基础透明度
        var speedX: Float,      // X方向速度
        var speedY: Float,      // Y方向速度
        val twinkleSpeed: Float,// 闪烁速度
        var twinklePhase: Float // 闪烁相位
    ) {
        // 当前透明度（动态变化）
        var currentAlpha: Int = alpha

        // Moves one step per frame, so speeds are in pixels per frame. Wrapping to the opposite
        // edge keeps the particle count constant.
        fun update(maxWidth: Float, maxHeight: Float) {
            x += speedX
            y += speedY

            // 边界处理：越界后从另一侧重新出现
            if (x < 0) x = maxWidth
            if (x > maxWidth) x = 0f
            if (y < 0) y = maxHeight
            if (y > maxHeight) y = 0f

            // 更新闪烁相位
            twinklePhase += twinkleSpeed
            // Subtracting one full turn keeps the phase small, so float precision does not degrade
            // over long runs.
            if (twinklePhase > 2 * Math.PI) twinklePhase -= 2 * Math.PI.toFloat()

            // 计算当前透明度（正弦波变化，在基础透明度的50%~100%之间）
            val alphaRange = alpha
            // (sin + 1) / 2 maps the sine to 0..1, and × 0.5 + 0.5 maps that to 0.5..1 of the base
            // alpha. For example, alpha 100 at phase 0 gives 100 × 0.75 = 75.
            val alphaOffset = (alphaRange * (0.5 + (sin(twinklePhase.toDouble()) + 1) / 2 * 0.5)).toInt()
            currentAlpha = alphaOffset
        }
    }

    init {
        // 初始化粒子
        initParticles()
    }

    /**
     * 关键：生命周期管理
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
        stopAnimation()
    }
    /**
     * This is declared after the init block, which works because initParticles never reads it.
     */
    private var isAttached = false

    /**
     * 初始化粒子
     */
    private fun initParticles() {
        particles.clear()

        // 如果宽高还没有测量，使用默认屏幕尺寸
        val w = if (width > 0) width.toFloat() else 1080f
        val h = if (height > 0) height.toFloat() else 1920f

        repeat(particleCount) {
            particles.add(
                Particle(
                    x = Random.nextFloat() * w,
                    y = Random.nextFloat() * h,
                    size = 0.5f + Random.nextFloat() * 2.5f, // 0.5 ~ 3.0
                    alpha = Random.nextInt(30, 150),         // 30 ~ 149
                    speedX = -0.25f + Random.nextFloat() * 0.5f,  // -0.25 ~ 0.25
                    speedY = -0.25f + Random.nextFloat() * 0.5f,  // -0.25 ~ 0.25
                    twinkleSpeed = 0.01f + Random.nextFloat() * 0.03f, // 0.01 ~ 0.04
                    twinklePhase = Random.nextFloat() * 2 * Math.PI.toFloat()
                )
            )
        }
    }

    /**
     * 启动动画
     */
    private fun startAnimation() {
        // Clearing any previous animator first prevents two listeners from advancing the particles
        // twice per frame.
        stopAnimation()

        // 如果View没有attach，不启动动画
        if (!isAttached) return

        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            // The animated 0..1 value is never read. The animator only supplies frame callbacks
            // that step the particles and request a redraw.
            duration = Long.MAX_VALUE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                // 再次检查attach状态
                if (!isAttached) {
                    cancel()
                    return@addUpdateListener
                }
                particles.forEach { particle ->
                    particle.update(this@ParticleView.width.toFloat(), this@ParticleView.height.toFloat())
                }
                invalidate()
            }
            start()
        }
    }

    /**
     * 停止动画 - 关键：防止内存泄漏
     */
    fun stopAnimation() {
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator = null
    }

    /**
     * 恢复动画
     */
    fun resumeAnimation() {
        if (animator == null && isAttached) {
            startAnimation()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 如果View没有attach，不绘制
        if (!isAttached) return

        particles.forEach { particle ->
            // 绘制粒子
            paint.color = baseColor
            // Assigning color also sets alpha from baseColor, so the per-particle alpha must be
            // applied after it.
            paint.alpha = particle.currentAlpha
            canvas.drawCircle(particle.x, particle.y, particle.size, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero width or height keeps the existing particles instead of regenerating them into an
        // empty area.
        if (w > 0 && h > 0) {
            initParticles()
        }
    }

    /**
     * 暂停动画（节省性能）
     */
    fun pause() {
        // Pausing keeps the animator object, so resumeAnimation will not create a new one. Only
        // resume continues it.
        animator?.pause()
    }

    /**
     * 继续动画
     */
    fun resume() {
        animator?.resume()
    }
}
