package com.example.awyy1.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.example.awyy1.R
import com.example.awyy1.data.remote.model.VodItem
import com.example.awyy1.databinding.ItemStackBannerCardBinding
import kotlin.math.abs

/**
 * 层叠卡片轮播（首页推荐Banner）
 *
 * 当前影片的卡片在最上层，后面最多两张依次缩小下移露出边缘；
 * 左右滑动切换上一张/下一张（循环），点击最上层卡片回调 setOnItemClickListener。
 * 高度 = 宽度 × setAspectRatio 给出的比例。
 */
class StackCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var aspectRatio = 0f
    private var items: List<VodItem> = emptyList()
    private var current = 0
    private var onItemClick: ((VodItem) -> Unit)? = null

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            items.getOrNull(current)?.let { onItemClick?.invoke(it) }
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (abs(velocityX) <= abs(velocityY) || items.size < 2) return false
            showFrom(current + if (velocityX < 0) 1 else -1)
            return true
        }
    })

    fun setAspectRatio(ratio: Float) {
        aspectRatio = ratio
        requestLayout()
    }

    fun setData(list: List<VodItem>) {
        // 复制一份，调用方之后清空自己的列表不影响显示
        items = list.toList()
        showFrom(0)
    }

    fun setOnItemClickListener(listener: (VodItem) -> Unit) {
        onItemClick = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio <= 0f) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = (MeasureSpec.getSize(widthMeasureSpec) * aspectRatio).toInt()
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event) || super.onTouchEvent(event)

    private fun showFrom(index: Int) {
        removeAllViews()
        if (items.isEmpty()) return
        current = (index % items.size + items.size) % items.size
        val offset = 12 * resources.displayMetrics.density
        // 先加最底层，当前卡片最后加入，位于最上层
        for (depth in minOf(2, items.size - 1) downTo 0) {
            val item = items[(current + depth) % items.size]
            val card = ItemStackBannerCardBinding.inflate(LayoutInflater.from(context), this, false)
            card.tvStackTitle.text = item.vodName
            card.tvStackYear.text = item.vodYear ?: ""
            card.tvStackDesc.text = item.vodBlurb ?: item.vodDirector ?: "暂无简介"
            val rating = item.vodScore?.toFloatOrNull() ?: 0f
            card.tvStackRating.text = if (rating > 0f) String.format("%.1f", rating) else "--"
            Glide.with(card.ivStackCover)
                .load(item.vodPic)
                .placeholder(R.drawable.placeholder_video)
                .error(R.drawable.placeholder_video)
                .centerCrop()
                .into(card.ivStackCover)
            card.root.scaleX = 1f - depth * 0.06f
            card.root.scaleY = 1f - depth * 0.06f
            card.root.translationY = depth * offset
            addView(card.root)
        }
    }
}
