/*
 * Landscape player screen that takes either a local file or an online video item through its
 * Intent extras. The companion factories build those extras: the online ones serialize the VodItem
 * to JSON with Gson, and the local ones set a path, a title and a while-downloading flag. onCreate
 * binds the player view and then reads the extras back in loadVideoData, where a non-empty local
 * path takes precedence over the JSON. Resume, pause and destroy are forwarded to the player view.
 */
package com.example.awyy1.ui.player

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.example.awyy1.data.remote.model.VodItem
import com.example.awyy1.databinding.ActivityPlayerBinding
import com.example.awyy1.widget.CustomDouyinPlayer
import com.google.gson.Gson

/**
 * 播放器页面
 * 
 * 支持播放:
 * - 本地文件（下载的视频）
 * - 在线视频
 */
class PlayerActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "PlayerActivity"
        /**
         * These keys are shared by the factory methods and loadVideoData, so changing a key in one
         * place needs the same change in the other.
         */
        private const val EXTRA_VOD_JSON = "EXTRA_VOD_JSON"  // VodItem JSON 字符串
        private const val EXTRA_AUTO_PLAY = "AUTO_PLAY"
        // 在线视频播放
        private const val EXTRA_SOURCE_INDEX = "SOURCE_INDEX"
        private const val EXTRA_EPISODE_INDEX = "EPISODE_INDEX"
        // 本地文件播放
        private const val EXTRA_LOCAL_TITLE = "LOCAL_TITLE"
        private const val EXTRA_LOCAL_PATH = "LOCAL_PATH"
        private const val EXTRA_WHILE_DOWNLOADING = "WHILE_DOWNLOADING"

        /**
         * 创建播放页 Intent（在线视频）
         */
        fun intent(context: Context, vodItem: VodItem, autoPlay: Boolean = true): Intent {
            val gson = Gson()
            // The item travels as JSON text in a string extra, and loadVideoData rebuilds it with
            // Gson.fromJson.
            val vodJson = gson.toJson(vodItem)
            return Intent(context, PlayerActivity::class.java).apply {
                putExtra(EXTRA_VOD_JSON, vodJson)
                putExtra(EXTRA_AUTO_PLAY, autoPlay)
            }
        }

        /**
         * 创建播放页 Intent（在线视频，指定播放集）
         * @param vodItem 视频项
         * @param sourceIndex 播放源索引
         * @param episodeIndex 选集索引
         * @param autoPlay 是否自动播放
         */
        fun intentWithEpisode(
            context: Context,
            vodItem: VodItem,
            sourceIndex: Int,
            episodeIndex: Int,
            autoPlay: Boolean = true
        ): Intent {
            val gson = Gson()
            val vodJson = gson.toJson(vodItem)
            return Intent(context, PlayerActivity::class.java).apply {
                putExtra(EXTRA_VOD_JSON, vodJson)
                putExtra(EXTRA_AUTO_PLAY, autoPlay)
                // Both indexes are read back with a default of 0, so the plain intent() factory
                // plays source 0, episode 0.
                putExtra(EXTRA_SOURCE_INDEX, sourceIndex)
                putExtra(EXTRA_EPISODE_INDEX, episodeIndex)
            }
        }

        /**
         * 创建本地文件播放 Intent（播放已下载的本地视频）
         * @param context 上下文
         * @param title 视频标题
         * @param filePath 本地文件路径
         */
        fun intentForLocal(
            context: Context,
            title: String,
            filePath: String
        ): Intent {
            // A non-empty path alone is what switches loadVideoData into local mode, ahead of any
            // JSON extra.
            return Intent(context, PlayerActivity::class.java).apply {
                putExtra(EXTRA_LOCAL_TITLE, title)
                putExtra(EXTRA_LOCAL_PATH, filePath)
                putExtra(EXTRA_WHILE_DOWNLOADING, false)  // 非边下边播模式
            }
        }

        /**
         * 创建边下边播 Intent（使用 IJK 内核）
         * @param context 上下文
         * @param title 视频标题
         * @param filePath 本地文件路径
         */
        fun intentForLocalWhileDownloading(
            context: Context,
            title: String,
            filePath: String
        ): Intent {
            return Intent(context, PlayerActivity::class.java).apply {
                putExtra(EXTRA_LOCAL_TITLE, title)
                putExtra(EXTRA_LOCAL_PATH, filePath)
                // The only difference from intentForLocal is this flag, which loadVideoData passes
                // to setLocalFile as isWhileDownloading.
                putExtra(EXTRA_WHILE_DOWNLOADING, true)
            }
        }
    }

    private lateinit var binding: ActivityPlayerBinding
    /**
     * This is assigned in setupPlayer from the bound view. Every later call in this class,
     * including onDestroy, depends on that assignment having happened.
     */
    private lateinit var player: CustomDouyinPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 锁定为横向（跟随传感器）
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        // player is lateinit and loadVideoData uses it, so setupPlayer has to run first.
        setupPlayer()
        loadVideoData()
        
        // 延迟 800ms 后执行智能全屏进入，确保视图已完成布局
        binding.playerView.postDelayed({
            binding.playerView.enterFullscreenSmart()
        }, 800)
    }

    private fun setupPlayer() {
        player = binding.playerView
        player.setLifecycleOwner(this)
    }

    private fun loadVideoData() {
        // 检查是否是本地文件播放
        val whileDownloading = intent.getBooleanExtra(EXTRA_WHILE_DOWNLOADING, false)
        val localPath = intent.getStringExtra(EXTRA_LOCAL_PATH)
        val localTitle = intent.getStringExtra(EXTRA_LOCAL_TITLE)
        
        // An empty path string is treated the same as a missing one and falls through to online
        // mode.
        if (!localPath.isNullOrEmpty()) {
            // 本地文件播放模式
            Log.d(TAG, "播放本地文件: path=$localPath, whileDownloading=$whileDownloading")

            // A missing title becomes the default label, and autoPlay is always true for local
            // files.
            player.setLocalFile(
                title = localTitle ?: "本地视频",
                filePath = localPath,
                autoPlay = true,
                isWhileDownloading = whileDownloading  // 传递边下边播标志
            )
            
            // 明确显示当前使用的内核
            if (whileDownloading) {
                Log.i(TAG, "🎬 边下边播模式 - IJK 内核")
            } else {
                Log.i(TAG, "🎬 本地播放模式 - EXO2 内核")
            }
            // Because of this return, any online extras sent alongside a local path are ignored.
            return
        }
        
        // 在线视频播放模式
        val vodJson = intent.getStringExtra(EXTRA_VOD_JSON)
        val autoPlay = intent.getBooleanExtra(EXTRA_AUTO_PLAY, true)
        // Missing extras default to autoPlay true with source 0 and episode 0, which matches what
        // intent() leaves unset.
        val sourceIndex = intent.getIntExtra(EXTRA_SOURCE_INDEX, 0)
        val episodeIndex = intent.getIntExtra(EXTRA_EPISODE_INDEX, 0)

        if (!vodJson.isNullOrEmpty()) {
            Log.d(TAG, "播放在线视频: $vodJson ,source=$sourceIndex, episode=$episodeIndex")
            val gson = Gson()
            val vodItem = gson.fromJson(vodJson, VodItem::class.java)
            // The video data is set first, and the chosen episode is requested right after it.
            player.setVideoDataFromMacCms(vodItem, autoPlay)
            
            // 播放指定的集数
            player.playEpisode(sourceIndex, episodeIndex)
            
            // 明确显示当前使用的内核
            Log.i(TAG, "🎬 在线播放模式 - EXO2 内核")
        } else {
            Log.e(TAG, "无有效的播放数据")
            // With neither a local path nor a JSON item there is nothing to play, so the screen
            // closes. onDestroy still calls player.cleanup(), which works because player was
            // assigned before loading.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resume and pause are forwarded one-to-one to the player view.
        player.onVideoResume()
    }

    override fun onPause() {
        super.onPause()
        player.onVideoPause()
    }

    override fun onDestroy() {
        Log.d(TAG, "PlayerActivity onDestroy")
        // Player cleanup runs before super.onDestroy. The log line after it reads a class-level
        // kernel value from CustomDouyinPlayer.
        player.cleanup()
        super.onDestroy()
        // 日志输出当前全局内核状态
        Log.d(TAG, "当前全局内核: ${CustomDouyinPlayer.getCurrentKernel()}")
    }

    override fun onBackPressed() {
        // 全屏状态下拦截返回键
        if (player.isInFullscreen()) {
            return
        }
        super.onBackPressed()
    }
}
