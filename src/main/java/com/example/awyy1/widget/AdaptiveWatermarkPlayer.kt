/*
 * Plays a video through the GSY player with the Exo2 manager, holds back the picture until the
 * first real frame size arrives, locks the activity's orientation to match, and then draws a mask
 * strip over the top of the video. playVideo stores the request, hides the surface and starts
 * loading. onVideoSizeChanged then pauses playback, picks portrait or landscape, and after a delay
 * builds the mask areas and either resumes or waits for a tap. Gestures, the custom seek bar,
 * fullscreen flags and the overlay bars all read the shared state fields, such as the current
 * player state, isVerticalVideo and overlaysVisible.
 */
package com.example.awyy1.widget

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.example.awyy1.R
import com.example.awyy1.databinding.LayoutWatermarkPlayerBinding
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

/**
 * 自适应水印播放器：检测视频方向后锁定屏幕方向，并遮挡顶部水印区域
 */
class AdaptiveWatermarkPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : StandardGSYVideoPlayer(context, attrs) {

    /**
     * Sizes in dp, turned into pixels by dp2px; the two TOP values set where the top mask strip
     * starts and how tall it is.
     */
    companion object {
        private const val TAG = "AdaptiveWatermarkPlayer"
        private const val TOP_WATERMARK_HEIGHT_DP = 48f
        private const val TOP_WATERMARK_OFFSET_DP = 12f
        private const val BOTTOM_RIGHT_MARGIN_RIGHT_DP = 60f
        private const val BOTTOM_RIGHT_MARGIN_BOTTOM_DP = 120f
    }

    override fun getLayoutId() = R.layout.layout_watermark_player

    /**
     * Bound in init before any other setup runs; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: LayoutWatermarkPlayerBinding
    private lateinit var gestureDetector: GestureDetector

    // === 视频信息 ===
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * True only when height is strictly greater than width, so a square video counts as landscape.
     */
    private var isVerticalVideo = false
    /**
     * Gate that lets onVideoSizeChanged act once per playVideo call; playVideo clears it, and
     * onPrepared and buffering end only hide the loading UI once it is set.
     */
    private var isVideoSizeDetected = false

    // === 屏幕信息 ===
    private var screenWidth = 0
    private var screenHeight = 0

    // === UI 状态 ===
    private var isFullscreen = false
    /**
     * Set while the thumb is being dragged so that setProgressAndTime stops overwriting the bar
     * and the time label.
     */
    private var isSeekingByUser = false
    private var overlaysVisible = true
    private var videoTitle = ""

    // === 播放配置 ===
    private var pendingUrl: String? = null
    private var pendingTitle: String? = null
    private var pendingHeaders: Map<String, String>? = null
    private var maskEnabled = true
    private var pendingAutoPlay = true
    private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * The order matters: binding has to exist first, because the UI, gesture and progress setup
     * all reach views through it.
     */
    override fun init(context: Context) {
        super.init(context)
        binding = LayoutWatermarkPlayerBinding.bind(this)
        getScreenSize()
        initPlayerSettings()
        initUI()
        initGestureDetector()
        initProgressBar()
    }

    /**
     * Reads the system display metrics rather than this view's context, so the numbers are the
     * full display size in pixels.
     */
    private fun getScreenSize() {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = Resources.getSystem().displayMetrics
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        Log.d(TAG, "屏幕尺寸: ${screenWidth}x$screenHeight")
    }

    /**
     * Uses system density, so at density 3.0 the 48dp strip becomes 144px.
     */
    private fun dp2px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    private fun initPlayerSettings() {
        // Selects the Exo2 manager through the static PlayerFactory setting, before any setUp or
        // build call this view makes.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        backButton?.visibility = View.GONE
        titleTextView?.visibility = View.GONE
        thumbImageView?.visibility = View.GONE
        startButton?.visibility = View.GONE
        // Built-in touch handling is turned off; taps on the surface go to the GestureDetector
        // below.
        setIsTouchWiget(false)
        setNeedShowWifiTip(false)
        setLooping(false)
    }

    private fun initUI() {
        binding.loadingContainer.visibility = View.VISIBLE
        binding.tvLoadingText.visibility = View.VISIBLE
        binding.ivCenterToggle.visibility = View.GONE
        binding.ivBack.setOnClickListener { handleBackPress() }
        binding.ivCenterToggle.setOnClickListener { togglePlayPause() }
        binding.ivFullscreen.setOnClickListener {
            if (isFullscreen) exitFullscreen() else enterFullscreen()
        }
    }

    private fun initGestureDetector() {
        gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    togglePlayPause()
                    return true
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    toggleOverlayVisibility()
                    return true
                }
            }
        )
        // Returning true consumes every event, so the detector sees the whole tap sequence it
        // needs to tell single from double taps.
        binding.surfaceContainer.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    private fun initProgressBar() {
        binding.seekProgress.apply {
            progressDrawable = ContextCompat.getDrawable(this@AdaptiveWatermarkPlayer.context, R.drawable.seekbar_progress)
            thumb = ContextCompat.getDrawable(this@AdaptiveWatermarkPlayer.context, R.drawable.seekbar_thumb_selector)
            thumbOffset = 0
            setPadding(0, 0, 0, 0)
            setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
                // The bar runs from 0 to 100 as a percentage, so progress 25 with a duration of
                // 200000 ms shows 50000 ms; only the label changes here, not the playback
                // position.
                override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser && isSeekingByUser) {
                        val currentTime = (progress / 100f * duration).toLong()
                        binding.tvTimeCurrent.text = CommonUtil.stringForTime(currentTime)
                    }
                }

                override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {
                    isSeekingByUser = true
                }

                // The seek happens only when the thumb is released, using the same percent-to-ms
                // conversion as the label.
                override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                    isSeekingByUser = false
                    seekBar?.let {
                        val targetTime = (it.progress / 100f * duration).toLong()
                        seekTo(targetTime)
                    }
                }
            })
        }
    }

    /**
     * Entry point for each new video; it resets the size gate so that orientation and mask are
     * worked out again for this source.
     */
    fun playVideo(url: String, title: String = "视频播放", autoPlay: Boolean = true, headers: Map<String, String>? = null) {
        Log.d(TAG, "📹 开始播放视频: $url")
        pendingUrl = url
        pendingTitle = title
        pendingHeaders = headers
        pendingAutoPlay = autoPlay
        isVideoSizeDetected = false
        videoTitle = title
        binding.tvTitle.text = title
        binding.loadingContainer.visibility = View.VISIBLE
        binding.tvLoadingText.text = "检测视频方向..."
        binding.tvLoadingText.visibility = View.VISIBLE
        // The surface stays invisible until onVideoSizeChanged fades it in, so frames are not
        // shown before the orientation is locked.
        binding.surfaceContainer.alpha = 0f
        // With headers, the option builder carries them with caching off; without headers, plain
        // setUp is used with caching off and the title.
        if (headers != null) {
            GSYVideoOptionBuilder().setUrl(url).setMapHeadData(headers).setCacheWithPlay(false).build(this)
        } else {
            setUp(url, false, title)
        }
        startPlayLogic()
    }

    /**
     * Acts on the first report with both sides positive; a zero or missing size leaves the gate
     * open for a later call.
     */
    override fun onVideoSizeChanged() {
        super.onVideoSizeChanged()
        val actualWidth = gsyVideoManager?.currentVideoWidth ?: 0
        val actualHeight = gsyVideoManager?.currentVideoHeight ?: 0
        if (!isVideoSizeDetected && actualWidth > 0 && actualHeight > 0) {
            isVideoSizeDetected = true
            videoWidth = actualWidth
            videoHeight = actualHeight
            isVerticalVideo = actualHeight > actualWidth
            Log.d(TAG, "✅ 获取到视频真实尺寸: ${actualWidth}x$actualHeight, 竖屏=$isVerticalVideo")
            // Playback is paused while the orientation changes; it resumes only if autoplay was
            // asked for.
            onVideoPause()
            lockScreenOrientation(isVerticalVideo)
            // After 350 ms the mask is built, the surface fades in over 300 ms, and then either
            // playback resumes 100 ms later or the center toggle is shown for a manual start.
            postDelayed({
                setupAdaptiveMask(actualWidth, actualHeight)
                binding.surfaceContainer.animate().alpha(1f).setDuration(300).start()
                binding.tvLoadingText.text = "加载中..."
                if (pendingAutoPlay) {
                    Log.d(TAG, "🎬 继续播放视频")
                    binding.tvLoadingText.visibility = View.GONE
                    binding.loadingContainer.visibility = View.GONE
                    postDelayed({ onVideoResume() }, 100)
                } else {
                    binding.loadingContainer.visibility = View.GONE
                    binding.ivCenterToggle.visibility = View.VISIBLE
                }
            }, 350)
        }
    }

    /**
     * Without a reachable Activity the orientation is left as it is, but the rest of the flow
     * still runs.
     */
    private fun lockScreenOrientation(isVertical: Boolean) {
        val activity = CommonUtil.scanForActivity(context)
        if (activity == null) {
            Log.e(TAG, "❌ 无法获取Activity，无法锁定屏幕方向")
            return
        }
        // Portrait is fixed for vertical video; landscape follows the sensor, so either landscape
        // side is allowed.
        val targetOrientation = if (isVertical) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        Log.d(TAG, "🔒 锁定屏幕方向: ${if (isVertical) "竖屏" else "横屏"}")
        activity.requestedOrientation = targetOrientation
    }

    /**
     * Existing areas are cleared first so that repeated playVideo calls do not stack masks; the
     * stored maskEnabled flag is then applied again.
     */
    private fun setupAdaptiveMask(videoWidth: Int, videoHeight: Int) {
        Log.d(TAG, "🎨 设置水印遮挡...")
        binding.fixedWatermarkMaskView.clearMaskAreas()
        if (videoHeight > videoWidth) {
            setupVerticalVideoMask(videoWidth, videoHeight)
        } else {
            setupHorizontalVideoMask(videoWidth, videoHeight)
        }
        binding.fixedWatermarkMaskView.setMaskEnabled(maskEnabled)
        Log.d(TAG, "✅ 水印遮挡设置完成")
    }

    private fun setupVerticalVideoMask(width: Int, height: Int) {
        Log.d(TAG, "📐 竖屏遮挡: ${width}x$height")
        binding.fixedWatermarkMaskView.clearMaskAreas()
        // A height of zero means layout has not happened yet, so the call is posted to retry after
        // the mask view has been measured.
        val viewHeight = binding.fixedWatermarkMaskView.height.toFloat()
        if (viewHeight > 0) {
            val topPx = dp2px(TOP_WATERMARK_OFFSET_DP)
            val heightPx = dp2px(TOP_WATERMARK_HEIGHT_DP)
            // Pixels become fractions of the mask view's height: with offset 36px, strip 144px and
            // view 1920px, top is 0.01875 and height 0.075, across the full width.
            val topRatio = topPx / viewHeight
            val heightRatio = heightPx / viewHeight
            binding.fixedWatermarkMaskView.addMaskArea(0f, topRatio, 1.0f, heightRatio)
            Log.d(TAG, "  ✓ 顶部水印: 100% x ${TOP_WATERMARK_HEIGHT_DP}dp (从顶部 ${TOP_WATERMARK_OFFSET_DP}dp 开始)")
        } else {
            binding.fixedWatermarkMaskView.post { setupVerticalVideoMask(width, height) }
            Log.d(TAG, "  ⏳ 等待视图布局完成...")
        }
    }

    /**
     * Same top-strip computation and layout retry as the vertical case.
     */
    private fun setupHorizontalVideoMask(width: Int, height: Int) {
        Log.d(TAG, "📐 横屏遮挡: ${width}x$height")
        binding.fixedWatermarkMaskView.clearMaskAreas()
        val viewHeight = binding.fixedWatermarkMaskView.height.toFloat()
        if (viewHeight > 0) {
            val topPx = dp2px(TOP_WATERMARK_OFFSET_DP)
            val heightPx = dp2px(TOP_WATERMARK_HEIGHT_DP)
            val topRatio = topPx / viewHeight
            val heightRatio = heightPx / viewHeight
            binding.fixedWatermarkMaskView.addMaskArea(0f, topRatio, 1.0f, heightRatio)
            Log.d(TAG, "  ✓ 顶部水印: 100% x ${TOP_WATERMARK_HEIGHT_DP}dp (从顶部 ${TOP_WATERMARK_OFFSET_DP}dp 开始)")
        } else {
            binding.fixedWatermarkMaskView.post { setupHorizontalVideoMask(width, height) }
            Log.d(TAG, "  ⏳ 等待视图布局完成...")
        }
    }

    /**
     * Works in raw pixels with no dp scaling; in a 1080x1920 view, startX is (1080-110-18)/1080 ≈
     * 0.881, startY is (1920-210-30)/1920 = 0.875, width ≈ 0.102 and height ≈ 0.109.
     */
    private fun addBottomRightMaskForVertical(videoWidth: Int, videoHeight: Int) {
        val viewWidth = binding.fixedWatermarkMaskView.width.toFloat()
        val viewHeight = binding.fixedWatermarkMaskView.height.toFloat()
        if (viewWidth <= 0 || viewHeight <= 0) {
            binding.fixedWatermarkMaskView.post { addBottomRightMaskForVertical(videoWidth, videoHeight) }
            return
        }
        val maskSizePx = 110f
        val panelHeightPx = 210f
        val marginRightPx = 18f
        val marginBottomPx = 30f
        val startX = (viewWidth - maskSizePx - marginRightPx) / viewWidth
        val startY = (viewHeight - panelHeightPx - marginBottomPx) / viewHeight
        val width = maskSizePx / viewWidth
        val height = panelHeightPx / viewHeight
        // Each fraction is clamped to 0..1, so a view smaller than the box plus its margin gives a
        // start of 0 instead of a negative value.
        val finalStartX = maxOf(0f, minOf(startX, 1f))
        val finalStartY = maxOf(0f, minOf(startY, 1f))
        val finalWidth = maxOf(0f, minOf(width, 1f))
        val finalHeight = maxOf(0f, minOf(height, 1f))
        binding.fixedWatermarkMaskView.addMaskArea(finalStartX, finalStartY, finalWidth, finalHeight)
        Log.d(TAG, "  ✓ 右下角水印(竖屏): 尺寸=${maskSizePx.toInt()}x${panelHeightPx.toInt()}px, 边距=(右${marginRightPx.toInt()}px, 底${marginBottomPx.toInt()}px), 视图尺寸=${viewWidth.toInt()}x${viewHeight.toInt()}, 相对位置=($finalStartX, $finalStartY)")
    }

    /**
     * The flag is stored as well as applied, so setupAdaptiveMask keeps this choice when it
     * rebuilds the areas.
     */
    fun setWatermarkMaskEnabled(enabled: Boolean) {
        maskEnabled = enabled
        binding.fixedWatermarkMaskView.setMaskEnabled(enabled)
    }

    /**
     * Playing pauses; paused or completed resumes; error replays the stored request with autoplay
     * on; any other state only refreshes the toggle.
     */
    private fun togglePlayPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            onVideoPause()
        } else if (currentState == CURRENT_STATE_PAUSE || currentState == CURRENT_STATE_AUTO_COMPLETE) {
            onVideoResume()
        } else if (currentState == CURRENT_STATE_ERROR) {
            pendingUrl?.let { playVideo(it, pendingTitle ?: videoTitle, true, pendingHeaders) }
        }
        updateCenterToggleVisibility()
    }

    private fun toggleOverlayVisibility() {
        overlaysVisible = !overlaysVisible
        updateOverlayVisibility()
    }

    /**
     * Top bar, bottom bar and mask controls always share one visibility; the center toggle is also
     * recomputed because it depends on overlaysVisible.
     */
    private fun updateOverlayVisibility() {
        val visibility = if (overlaysVisible) View.VISIBLE else View.GONE
        binding.llTopBar.visibility = visibility
        binding.llBottomBar.visibility = visibility
        binding.llMaskControls.visibility = visibility
        updateCenterToggleVisibility()
    }

    /**
     * The toggle appears only while overlays are shown and the player is paused, completed or in
     * error.
     */
    private fun updateCenterToggleVisibility() {
        val shouldShow = overlaysVisible &&
                (currentState == CURRENT_STATE_PAUSE ||
                        currentState == CURRENT_STATE_AUTO_COMPLETE ||
                        currentState == CURRENT_STATE_ERROR)
        binding.ivCenterToggle.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Returns quietly without an Activity, leaving isFullscreen and the icon unchanged.
     */
    private fun enterFullscreen() {
        val activity = CommonUtil.scanForActivity(context) ?: return
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The orientation is applied again from isVerticalVideo, so going fullscreen keeps the
        // orientation picked from the video size.
        val targetOrientation = if (isVerticalVideo) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        activity.requestedOrientation = targetOrientation
        hideSystemUI(activity)
        isFullscreen = true
        updateFullscreenIcon()
    }

    private fun exitFullscreen() {
        val activity = CommonUtil.scanForActivity(context) ?: return
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val targetOrientation = if (isVerticalVideo) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        activity.requestedOrientation = targetOrientation
        showSystemUI(activity)
        isFullscreen = false
        updateFullscreenIcon()
    }

    private fun updateFullscreenIcon() {
        val iconRes = if (isFullscreen) R.drawable.ic_fullscreen_exit else R.drawable.ic_fullscreen
        binding.ivFullscreen.setImageResource(iconRes)
    }

    /**
     * Sticky immersive mode hides the status and navigation bars; a swipe shows them for a short
     * time before they hide again.
     */
    private fun hideSystemUI(activity: Activity) {
        activity.window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )
    }

    /**
     * Only the stable and layout-fullscreen flags are kept, which brings both bars back while
     * content is still laid out as fullscreen.
     */
    private fun showSystemUI(activity: Activity) {
        activity.window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
    }

    /**
     * Back leaves fullscreen first, and only outside fullscreen does it finish the host Activity.
     */
    private fun handleBackPress() {
        if (isFullscreen) {
            exitFullscreen()
        } else {
            val activity = CommonUtil.scanForActivity(context)
            activity?.finish()
        }
    }

    /**
     * Before size detection the loading UI stays visible, because onVideoSizeChanged owns its
     * first dismissal.
     */
    override fun onPrepared() {
        super.onPrepared()
        if (isVideoSizeDetected) {
            post {
                binding.tvLoadingText.visibility = View.GONE
                binding.loadingContainer.visibility = View.GONE
                binding.ivCenterToggle.visibility = View.GONE
            }
        }
    }

    /**
     * Buffering start always shows the loader; buffering end hides it only after size detection,
     * so it does not hide the orientation wait.
     */
    override fun onInfo(what: Int, extra: Int) {
        super.onInfo(what, extra)
        when (what) {
            android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                binding.loadingContainer.visibility = View.VISIBLE
                binding.tvLoadingText.text = "缓冲中..."
            }
            android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                if (isVideoSizeDetected) {
                    binding.loadingContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The surface is made visible again, since an error before size detection would otherwise
     * leave it at alpha 0.
     */
    override fun onError(what: Int, extra: Int) {
        super.onError(what, extra)
        post {
            binding.loadingContainer.visibility = View.VISIBLE
            binding.tvLoadingText.text = "播放出错"
            binding.ivCenterToggle.visibility = View.VISIBLE
            binding.surfaceContainer.alpha = 1f
        }
    }

    /**
     * Player values are clamped to 0..100 to fit the bar's percentage range and are ignored while
     * the user drags.
     */
    override fun setProgressAndTime(progress: Long, secProgress: Long, currentTime: Long, totalTime: Long, forceChange: Boolean) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange)
        if (!isSeekingByUser) {
            val progressInt = Math.min(100L, Math.max(0L, progress)).toInt()
            val secProgressInt = Math.min(100L, Math.max(0L, secProgress)).toInt()
            binding.seekProgress.progress = progressInt
            binding.seekProgress.secondaryProgress = secProgressInt
            binding.tvTimeCurrent.text = CommonUtil.stringForTime(currentTime)
            binding.tvTimeTotal.text = CommonUtil.stringForTime(totalTime)
        }
    }

    /**
     * Cancels the scope's Job when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        coroutineScope.cancel()
    }

    /**
     * Read-only views of the detected size; both give 0x0 and landscape until the first valid size
     * report.
     */
    val videoOrientation: String get() = if (isVerticalVideo) "竖屏" else "横屏"
    val videoSize: Pair<Int, Int> get() = Pair(videoWidth, videoHeight)
}
