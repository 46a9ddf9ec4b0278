/*
 * Plays one fixed playlist URL on a portrait-only, immersive screen, with a scrolling text
 * watermark and a fixed text watermark drawn by the custom player. onCreate inflates the layout,
 * locks the orientation and hides the system bars. It then finds the player, adds the watermarks,
 * and only after that builds the options and starts playback. Full-screen is re-applied on resume
 * and whenever the window regains focus. The lifecycle callbacks forward pause, resume and release
 * to the player so it follows the activity.
 */
package com.example.awyy1.ui.activity

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.example.awyy1.R
import com.example.awyy1.data.remote.ServerSetting
import com.example.awyy1.widget.WatermarkVideoPlayer
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class WatermarkVideoActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any later lifecycle callback runs; onPause, onResume and
     * onDestroy all depend on it being initialized.
     */
    private lateinit var videoPlayer: WatermarkVideoPlayer


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watermark_video)

        // 设置页面方向为竖屏
        requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // 设置全屏模式（透明状态栏和导航栏）
        setFullScreen()

        // 初始化播放器
        videoPlayer = findViewById(R.id.video_water_player)

        // 设置返回按钮监听
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
            finish()
        }

        // 设置水印（在播放器应用配置之前）
        setupWatermarks()

        // 设置播放器配置
        setupVideoPlayer()

    }

    /**
     * Hides the status and navigation bars so that they reappear only briefly after a swipe. On
     * API 30 and above it uses the platform insets controller, and each step is skipped if that
     * controller is null. Below API 30 it sets the legacy immersive-sticky flag set. Any exception
     * falls through to fallbackFullscreen.
     */
    private fun setFullScreen() {
        try {
            // 保持屏幕常亮
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // 设置全屏 - 使用现代API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Lets the content draw behind the system bar areas instead of being inset by
                // them.
                WindowCompat.setDecorFitsSystemWindows(window, false)
                val controller = window.insetsController

                // 隐藏系统栏
                controller?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())

                // 设置沉浸式模式（沉浸式的话类似开启全屏模式）
                controller?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                // API 30 以下使用旧方法（透明状态栏和导航栏）
                window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or  //手势可以隐藏系统栏
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        )
            }
        } catch (e: Exception) {
            Log.e("WatermarkVideo", "Error setting fullscreen", e)
            // 如果还是出错，完全使用兼容方法
            fallbackFullscreen()
        }
    }

    /**
     * Aims for the same hidden-bars, swipe-to-reveal result through the AndroidX compat wrapper; a
     * failure here is only logged.
     */
    private fun fallbackFullscreen() {
        try {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
            windowInsetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } catch (e: Exception) {
            Log.e("WatermarkVideo", "Fallback fullscreen failed", e)
        }
    }

    /**
     * Builds the player options and binds them to videoPlayer with build(), then starts playback.
     * The URL passes through ServerSetting.url before use. Auto-rotation and every automatic
     * full-screen switch are turned off, so the player does not override the portrait lock set in
     * onCreate and onResume.
     */
    private fun setupVideoPlayer() {
        val videoUrl = ServerSetting.url(
            "https://media.example/uploads/m3u8/651/d69255f09de0a8d3bc93e81eb59e16c6/60848048e5bc0e95e76cfe017e460449.m3u8")

        GSYVideoOptionBuilder()
            .setUrl(videoUrl)
            .setCacheWithPlay(false)
            .setRotateViewAuto(false)  // 关闭自动旋转
            .setLockLand(false)        // 不锁定横屏
            .setAutoFullWithSize(false) // 不自动全屏
            .setShowFullAnimation(false) // 关闭全屏动画
            .setNeedLockFull(false)    // 不需要锁定全屏
            .setRotateWithSystem(false) // 不跟随系统旋转
            .setPlayTag("VideoPlayer")
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                // These callbacks only log, and each calls super first so the base callback
                // behaviour still runs.
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    Log.d("WatermarkVideo", "Video prepared")
                }

                override fun onPlayError(url: String?, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
                    Log.e("WatermarkVideo", "Play error")
                }

                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                    Log.d("WatermarkVideo", "Play complete")
                }
            })
            .build(videoPlayer)

        // 开始播放
        videoPlayer.startPlayLogic()
    }

    /**
     * Both watermarks are created by the player and then attached back to it. The numeric
     * arguments are passed unchanged to WatermarkVideoPlayer.
     */
    private fun setupWatermarks() {
        // 添加滚动文字水印
        val scrollingWatermark = videoPlayer.createScrollingTextWatermark(
            "-------示例视频-海量最新电影,电视剧,短剧,您的追剧神器-示例视频 网址:video-site.example-----",
            16f,
            WatermarkVideoPlayer.CoverStrength.STRONG
        )
        videoPlayer.addScrollingWatermark(scrollingWatermark, 22f)

        // 添加常规文字水印
        val textWatermark = videoPlayer.createCoverTextWatermark(
            "watermark.example",
            16f,
            WatermarkVideoPlayer.CoverStrength.SUPER
        )
        videoPlayer.addFixedWatermark(textWatermark, 20f, 14f)
    }

    /**
     * Re-hides the bars whenever the window regains focus, because transient bars revealed by a
     * swipe or overlays can leave them showing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            setFullScreen()
        }
    }

    /**
     * Pauses playback whenever the activity leaves the foreground; onResume resumes it.
     */
    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    /**
     * Re-applies full-screen and the portrait lock before resuming the player, since either may
     * have changed while the activity was paused.
     */
    override fun onResume() {
        super.onResume()
        // 重新应用沉浸式全屏设置
        setFullScreen()
        // 强制保持竖屏方向
        requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's resources; videoPlayer must not be used after this.
        videoPlayer.release()
    }
}
