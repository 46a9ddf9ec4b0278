/*
 * Plays a video's episodes, grouped by source, in a full-screen player view built on
 * GSYVideoPlayer's StandardGSYVideoPlayer, and drives its own overlay, seek bar, actions and
 * fullscreen modes. Data enters through setVideoDataFromMacCms or setLocalFile, which fill the
 * source and episode lists and reset both indices. playCurrentEpisode then cleans the raw URL,
 * resolves it and filters it inside a coroutine on the lifecycle owner's scope, so
 * setLifecycleOwner must be called first. playUrlWithProgress hands the result to the GSY player,
 * with a resume point taken from saved progress. Progress is saved on pause, detach, completion
 * and during playback, and completion moves to the next episode, wrapping to the first.
 */
package com.example.awyy1.widget

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.cast.DlanManager
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.data.remote.model.VodItem
import com.example.awyy1.databinding.LayoutDouyinPlayerBinding
import com.example.awyy1.download.EnhancedM3u8DownloadManager
import com.example.awyy1.ui.adapter.EpisodePagerAdapter
import com.example.awyy1.ui.comment.CommentManager
import com.example.awyy1.ui.player.M3u8Processor
import com.example.awyy1.ui.player.ProcessResult
import com.example.awyy1.util.PlayProgressManager
import com.example.awyy1.util.VideoUrlResolver
import com.example.awyy1.util.resolve
import com.example.awyy1.utils.MacCmsParser
import com.example.awyy1.widget.episode.ErrorState
import com.example.awyy1.widget.episode.PlayerEvent
import com.example.awyy1.widget.episode.PlayerState
import com.example.awyy1.widget.episode.PlayerViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

/**
 * 抖音风格全屏视频播放器
 * 播放完成后自动播放下一集，最后一集循环播放第一集
 */
class CustomDouyinPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : StandardGSYVideoPlayer(context, attrs) {

    /**
     * Holds the kernel choice as process-wide state. PlayerFactory.setPlayManager is a static
     * library setting, so every player instance sees the same kernel. currentGlobalKernel records
     * the last choice that one of these methods set successfully.
     */
    companion object {
        private const val TAG = "CustomDouyinPlayer"

        // ✅ 保存当前激活的内核类型（全局状态）
        private var currentGlobalKernel: PlayerKernel = PlayerKernel.EXO2


        /**
         * 初始化默认内核（应该在 Application 中调用）
         */
        @JvmStatic
        fun initDefaultKernel() {
            // If setPlayManager throws, the error is only logged and currentGlobalKernel keeps its
            // old value, so the record changes only after the library call returns normally.
            try {
                PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
                currentGlobalKernel = PlayerKernel.EXO2
                Log.i(TAG, "✅ 默认内核已设置: EXO2")
            } catch (e: Exception) {
                Log.e(TAG, "❌ 初始化默认内核失败", e)
            }
        }

        /**
         * 获取当前内核类型
         */
        @JvmStatic
        fun getCurrentKernel(): PlayerKernel = currentGlobalKernel

        /**
         * Only setLocalFile with isWhileDownloading true selects IJK. setVideoDataFromMacCms,
         * release (when needRestoreKernel is set) and cleanup all put EXO2 back.
         */
        enum class PlayerKernel {
            EXO2,  // 默认内核
            IJK    // 边下边播内核
        }
    }

    // ========== 视图绑定 ==========
    internal lateinit var binding: LayoutDouyinPlayerBinding

    // ========== ViewModel ==========
    private var viewModel: PlayerViewModel? = null
    /**
     * Set by setLifecycleOwner and copied into the window-fullscreen player. Every coroutine here,
     * including URL resolution, M3U8 processing and ViewModel observation, launches on its
     * lifecycleScope. While it is null, playCurrentEpisode only logs and plays nothing.
     */
    private var lifecycleOwner: LifecycleOwner? = null

    // ========== 工具类 ==========
    private val urlResolver = VideoUrlResolver()
    private var currentBackupSources: List<VideoUrlResolver.BackupSource> = emptyList()
    /**
     * Episode URL exactly as listed in episodeGroups, before cleaning, resolving and filtering. It
     * is the key for saved progress and the URL written into history, likes and favorites. When it
     * is empty, playUrlWithProgress keys progress by the played URL and savePlaybackPosition falls
     * back to the list entry.
     */
    private var currentPlayingOriginalUrl: String = "" // 专门保存当前播放的原始URL
    /**
     * Lazy, so the PlayProgressManager is built on the first progress lookup or save and then
     * reused for the life of this view.
     */
    private val progressManager by lazy {
        PlayProgressManager(context)
    }

    private val m3u8Processor by lazy {
        M3u8Processor(context)
    }

    /**
     * Assigned by initDependencies during init. It is shared with the download and action managers
     * built there, and every favorite, like and history write in this class goes through it.
     */
    internal lateinit var userDataManager: UserDataManager

    private lateinit var actionManager: PlayerActionManager
    private lateinit var enhancedDownloadManager: EnhancedM3u8DownloadManager
    private var dlanManager: DlanManager? = null
    /**
     * True only while a while-downloading session asked for IJK. release reads it to put EXO2 back
     * and then clears it, and both data setters overwrite it.
     */
    private var needRestoreKernel = false
    // ========== 源切换优化：缓存已获取的详情 ==========
    private var fullPlayUrls: String? = null
    /**
     * Like count from the item. A like tap shows vodUp + 1 without changing this field, so
     * repeated taps keep showing the same number.
     */
    private var vodUp : Int = 0

    // ========== 边下边播内核管理 ==========
    private var isPlayingWhileDownloading = false  // 标记是否在边下边播模式


    // ========== 数据状态 ==========
    private var sourceNames: List<String> = emptyList()
    /**
     * Indexed first by source, then by episode, and each pair is (episode name, raw URL).
     * sourceNames runs parallel to the outer list. currentSourceIndex and currentEpisodeIndex
     * point into these lists, and lookups use getOrNull or range checks because the indices can
     * fall out of range.
     */
    private var episodeGroups: List<List<Pair<String, String>>> = emptyList()
    private var currentSourceIndex: Int = 0
    /**
     * Public and writable. playCurrentEpisode simply returns when the value is outside the current
     * source's range, and updateEpisodeBadge clamps a value past the end down to the last episode.
     */
    var currentEpisodeIndex: Int = 0
    internal var currentVideoId: String = ""
    private var currentVideoTitle: String = ""
    private var currentVideoDes: String = ""
    private var vodPicUrl : String = ""
    private var decryptionType: String? = null

    // ========== 播放进度保存 ==========
    private var lastSavedPosition: Long = 0L

    // ========== 收藏状态 ==========
    private var isCollected: Boolean = false

    // ========== UI 状态 ==========
    private var overlaysVisible = true
    /**
     * While true, setProgressAndTime stops writing the bar and the time labels, so playback ticks
     * do not pull the dragged thumb back. Only the seek bar listener sets and clears it.
     */
    private var isSeekingByUser = false

    // ========== 网速相关 ==========
    private var lastUpdateTime: Long = 0L

    // ========== 全屏控制 ==========
    private val TYPE_VIDEO = 1 // 作品类型：视频（固定值，不随全屏状态变化）

    // 全屏相关属性
    private var currentFullscreenMode = FullscreenMode.NONE
    /**
     * Captured when a fullscreen mode starts. exitFullscreen resumes 300 ms later only if this is
     * true and the player is paused at that moment.
     */
    private var wasPlayingBeforeFullscreen = false
    /**
     * Pending seek target in ms, written by two flows. Fullscreen entry and exit store the current
     * position, and playUrlWithProgress overwrites it with the saved progress minus 5 s.
     * onPrepared seeks to it once and then resets it to 0.
     */
    private var fullscreenSeekPosition: Long = 0L



    /**
     * One shared Runnable instance, so removeCallbacks cancels every pending tick.
     * updateNetworkSpeed reposts it each second for as long as the state allows.
     */
    private val speedUpdateRunnable = Runnable {
        updateNetworkSpeed()
    }

    // 回调
    var onAllEpisodesComplete: (() -> Unit)? = null

    /**
     * The GSY base class inflates this layout, and init then binds LayoutDouyinPlayerBinding to
     * the player view itself.
     */
    override fun getLayoutId() = R.layout.layout_douyin_player

    override fun init(context: Context) {
        // super.init inflates the layout, so the binding can only be created after it. The click
        // handlers set up below call into userDataManager and actionManager, which
        // initDependencies creates first.
        super.init(context)

        binding = LayoutDouyinPlayerBinding.bind(this)

        initDependencies()
        initPlayerUI()
        initGestureDetector()
        initButtonEvents()
        initProgressBar()
    }

    // ==================== 初始化 ====================

    private fun tryNextBackupSource() {
        if (currentBackupSources.isEmpty()) {
            Log.w(TAG, "⚠️ 没有备用源可切换")
            Toast.makeText(context, "所有线路均失败，请稍后重试", Toast.LENGTH_SHORT).show()
            return
        }

        Log.d(TAG, "🔄 自动切换到下一个备用源")

        // 按优先级尝试下一个源
        val nextSource = currentBackupSources.firstOrNull()
        if (nextSource != null) {
            // 从列表中移除已尝试的源
            currentBackupSources = currentBackupSources.drop(1)

            // 尝试播放
            lifecycleOwner?.lifecycleScope?.launch {
                try {
                    binding.tvLoadingText.text = "正在尝试 ${nextSource.line} 线路..."

                    // 判断是否需要自定义请求头
                    val needsCustomHeaders = nextSource.url.contains("videos/q_") ||
                            nextSource.url.contains("cc.hehezy.com")

                    // 处理 M3U8（过滤广告）
                    val processResult = m3u8Processor.process(nextSource.url, needsCustomHeaders)

                    when (processResult) {
                        is ProcessResult.Direct -> playUrlWithProgress(processResult.url, needsCustomHeaders)
                        is ProcessResult.Filtered -> playUrlWithProgress(processResult.filteredUrl, needsCustomHeaders)
                        is ProcessResult.Error -> tryNextBackupSource()  // 继续尝试下一个源
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "❌ 备用源播放失败", e)
                    tryNextBackupSource()  // 继续尝试
                }
            }
        }
    }
    private fun initDependencies() {
        // When the application object is App, its shared UserDataManager is reused; otherwise this
        // view creates its own. The download and action managers are built per view on top of that
        // same instance.
        val app = context.applicationContext as? App
        userDataManager = app?.userDataManager ?: UserDataManager(context)
        enhancedDownloadManager = EnhancedM3u8DownloadManager(context, userDataManager)
        actionManager = PlayerActionManager(context, userDataManager, enhancedDownloadManager)
    }

    /**
     * 初始化 UI
     */
    private fun initPlayerUI() {
        // Hides the base player's own back, title, thumbnail and start views, because the bound
        // layout supplies its own buttons for these roles.
        backButton?.visibility = GONE
        titleTextView?.visibility = GONE
        thumbImageView?.visibility = GONE
        startButton?.visibility = GONE

        // Turns off the base player's touch-gesture handling. Taps are read instead by the
        // GestureDetector attached to surfaceContainer in initGestureDetector.
        setIsTouchWiget(false)
        setNeedShowWifiTip(false)
        isLooping = false  // 禁用循环，因为我们要自己处理下一集

        // 初始隐藏集数角标
        binding.tvEpisodeBadge.visibility = GONE

        // ✅ 初始显示Loading状态，避免涂黑等待
        binding.loadingContainer.visibility = VISIBLE
        binding.tvLoadingText.visibility = VISIBLE
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        // Call this before any playback. It supplies the coroutine scope and, when the owner is a
        // ComponentActivity, creates or reuses the activity-scoped PlayerViewModel.
        lifecycleOwner = owner
        setupViewModel()
    }

    private fun setupViewModel() {
        // Any other owner type leaves viewModel null. Playback still runs on the owner's scope,
        // but seek events and position updates for the ViewModel are skipped.
        val activity = lifecycleOwner as? androidx.activity.ComponentActivity ?: return

        val factory = PlayerViewModel.Factory(userDataManager, context)
        // The provider is keyed on the activity, so every player attached to the same activity
        // gets the same PlayerViewModel instance.
        viewModel = ViewModelProvider(activity, factory)[PlayerViewModel::class.java]

        observeViewModel(viewModel!!)
    }

    private fun observeViewModel(viewModel: PlayerViewModel) {
        // State and events run in two separate coroutines. repeatOnLifecycle restarts each one
        // whenever the owner reaches STARTED and cancels it when the owner drops below STARTED.
        lifecycleOwner?.lifecycleScope?.launch {
            lifecycleOwner?.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.observePlayerState(this@CustomDouyinPlayer)
            }
        }

        lifecycleOwner?.lifecycleScope?.launch {
            lifecycleOwner?.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.observePlayerEvents(this@CustomDouyinPlayer)
            }
        }
    }
    /**
     * 设置本地文件播放
     * @param title 视频标题
     * @param filePath 本地文件绝对路径
     * @param autoPlay 是否自动播放
     * @param isWhileDownloading 是否边下边播模式
     */
    fun setLocalFile(
        title: String,
        filePath: String,
        autoPlay: Boolean = true,
        isWhileDownloading: Boolean = false
    ) {
        Log.d(TAG, "setLocalFile: title=$title, path=$filePath")

        isPlayingWhileDownloading = isWhileDownloading

        // The kernel is chosen before any playback is posted, so the stream opened below uses it.
        // needRestoreKernel tells release to go back to EXO2 after a while-downloading session.
        if (isWhileDownloading) {
            // ✅ 边下边播：切换到 IJK 内核
            switchToIJKPlayer()
            needRestoreKernel = true
        } else {
            // ✅ 普通播放：使用默认 EXO2 内核
            ensureEXO2Player()
            needRestoreKernel = false
        }

        // 1. 数据注入
        sourceNames = listOf("本地")
        episodeGroups = listOf(listOf(title to filePath))

        currentSourceIndex = 0
        currentEpisodeIndex = 0

        setVideoName(title)
        setVideoDescription("本地下载")
        // Every local file uses the same id, "local_file", so watch history and the favorite
        // checks are all recorded under that one id.
        setCurrentVideoInfo("local_file", title)
        updateControlButtons()

        // 2. 自动播放
        if (autoPlay && hasPlayableContent()) {
            // Playback is posted to the main thread's queue, so it starts after this setter
            // returns, with the loading overlay shown and the center toggle hidden.
            post {
                binding.loadingContainer.visibility = View.VISIBLE
                binding.tvLoadingText.visibility = View.VISIBLE
                binding.ivCenterToggle.visibility = View.GONE
                playCurrentEpisode()
            }
        }
    }

    /**
     * 切换到 IJK 内核
     */
    private fun switchToIJKPlayer() {
        // Returns early when IJK is already active. The caller still sets needRestoreKernel either
        // way.
        if (currentGlobalKernel == PlayerKernel.IJK) {
            Log.d(TAG, "已经是 IJK 内核，跳过切换")
            return
        }

        Log.i(TAG, "🔄 切换到 IJK 内核（边下边播模式）")
        try {
            // If this throws, currentGlobalKernel stays EXO2 and the local file plays on EXO2.
            PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
            currentGlobalKernel = PlayerKernel.IJK
            Log.i(TAG, "✅ IJK 内核切换完成")
        } catch (e: Exception) {
            Log.e(TAG, "❌ 切换 IJK 内核失败", e)
        }
    }

    /**
     * 确保 EXO2 内核已设置
     */
    private fun ensureEXO2Player() {
        // Cheap when EXO2 is already recorded, which is why it can be called on every data load
        // and release.
        if (currentGlobalKernel == PlayerKernel.EXO2) {
            return
        }

        Log.i(TAG, "🔄 恢复到 EXO2 内核")
        try {
            PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
            currentGlobalKernel = PlayerKernel.EXO2
            Log.i(TAG, "✅ EXO2 内核恢复完成")
        } catch (e: Exception) {
            Log.e(TAG, "❌ 恢复 EXO2 内核失败", e)
        }
    }
    fun setVideoDataFromMacCms(
        vodItem: VodItem,
        autoPlay: Boolean = false,
        restorePosition: Boolean = true
    ) {
        Log.d(TAG, "📺 setVideoDataFromMacCms: ${vodItem.vodName}")
        // Network items always play on EXO2 and never need a kernel restore, even if an earlier
        // local session left IJK selected.
        isPlayingWhileDownloading = false
        needRestoreKernel = false

        // ✅ 确保使用 EXO2 内核（点播模式）
        ensureEXO2Player()

        // MacCmsParser splits the item's play data into parallel source names and episode lists.
        // fullPlayUrls keeps the unparsed vodPlayUrl string, which is stored with history, likes
        // and favorites.
        val playData = MacCmsParser.parseVodItem(vodItem)

        fullPlayUrls = vodItem.vodPlayUrl

        sourceNames = playData.sourceNames
        episodeGroups = playData.episodeGroups
        vodPicUrl = vodItem.vodPic.orEmpty()

        // Each new item starts at the first source and first episode. Any resume point is applied
        // per URL later, in playUrlWithProgress.
        currentSourceIndex = 0
        currentEpisodeIndex = 0

        vodUp = vodItem.vodUp

        setVideoName(vodItem.vodName)
        setVideoDescription(vodItem.vodBlurb ?: "暂无简介")

        // 设置当前视频信息
        setCurrentVideoInfo(vodItem.vodId.toString(), vodItem.vodName)

        updateControlButtons()

        // autoPlay defaults to false here. In that case nothing starts until playCurrentEpisode or
        // playEpisode is called.
        if (autoPlay && hasPlayableContent()) {
            post {
                binding.loadingContainer.visibility = View.VISIBLE
                binding.tvLoadingText.visibility = View.VISIBLE
                binding.centerPlayContainer.visibility = View.GONE
                playCurrentEpisode()
            }
        }

    }
    // ==================== 按钮事件 ====================

    private fun initButtonEvents() {
        // 播放/暂停按钮
        binding.ivPlayPause.setOnClickListener { view ->
            togglePlayPause()
            // Press feedback: the button shrinks to 85% over 100 ms, and the end action scales it
            // back to full size over another 100 ms.
            view.animate()
                .scaleX(0.85f)
                .scaleY(0.85f)
                .setDuration(100)
                .withEndAction {
                    view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                }
                .start()
        }

        binding.centerPlayContainer.setOnClickListener { togglePlayPause() }
        // 返回按钮
        binding.ivBack.setOnClickListener {
            handleBackPress()
        }

        // 竖屏全屏按钮
        binding.ivPortraitFullscreen.setOnClickListener {
            // Tapping the button of the active mode leaves fullscreen, while tapping it in any
            // other state enters that mode. The landscape handler below follows the same rule.
            if (currentFullscreenMode == FullscreenMode.PORTRAIT) {
                exitFullscreen()
            } else {
                enterPortraitFullscreen()
            }
        }

        // 横屏全屏按钮
        binding.ivLandscapeFullscreen.setOnClickListener {
            if (currentFullscreenMode == FullscreenMode.LANDSCAPE) {
                exitFullscreen()
            } else {
                enterLandscapeFullscreen()
            }
        }

        // 集数选择按钮
        binding.ivEpisode.setOnClickListener {
            showEpisodeSelectionDialog()
        }

        // 收藏按钮
        binding.ivCollect.setOnClickListener {
            Log.d(TAG, "收藏按钮被点击")
            Log.d(TAG, "currentVideoId: $currentVideoId")
            Log.d(TAG, "currentVideoTitle: $currentVideoTitle")
            handleCollectAction()
        }

        // 评论按钮
        binding.ivComment.setOnClickListener {
            // Opens the comment dialog for currentVideoId. Nothing happens when no
            // FragmentActivity is found in the context chain.
            val activity = CommonUtil.scanForActivity(context) as? FragmentActivity ?: return@setOnClickListener
            val app = context.applicationContext as App
            app.commentManager.showCommentDialog(activity, currentVideoId, CommentManager.CommentContentType.VIDEO)
        }

        // 下载按钮
        binding.ivDownload.setOnClickListener {
            handleDownloadAction()
        }

            // 喜欢按钮
            binding.iLike.setOnClickListener {
                // Only numeric ids can be liked, so a local file ("local_file") or an unset id
                // returns here before anything is stored.
                val vodIdInt = currentVideoId.toIntOrNull() ?: return@setOnClickListener
                val currentProgress = getCurrentPositionWhenPlaying()



                // The like record stores the raw episode URL, the source and episode indices and
                // the current position, so it points at this exact episode and moment.
                userDataManager.addLikedVideo(
                    contentId = currentVideoId,
                    tId = "",
                    title = currentVideoTitle,
                    thumbnailUrl = vodPicUrl,
                    playUrls = fullPlayUrls,
                    playPosition = currentProgress,
                    playUrl = currentPlayingOriginalUrl, // 📌 存入原始播放链接
                    sourceIndex = currentSourceIndex,
                    episodeIndex = currentEpisodeIndex,
                    contentType = TYPE_VIDEO,
                    decryptionType = decryptionType
                )
                // The icon and count change right away, before diggUp answers. Its result is only
                // logged, so the UI does not change again when the request finishes.
                binding.iLike.setImageResource(R.drawable.ic_thumb_up_filled)
                binding.tvLikeCount.text = (vodUp + 1).toString()
                // 远程请求
                actionManager.diggUp(TYPE_VIDEO, vodIdInt) { result ->
                    Log.d(TAG, "点赞结果: $result")
                }
            }

        binding.ivCast.setOnClickListener {
            // The cast flow needs an Activity and a playable episode; handleCastAction shows a
            // toast when either is missing.
            handleCastAction()
        }
    }

    // ==================== 全屏控制 ====================

    /**
     * 智能进入全屏
     * - 如果是竖屏，先进小窗
     * - 如果是横屏，直接进大屏
     */
    fun enterFullscreenSmart() {
        // Does nothing while any fullscreen mode is active. Portrait orientation enters portrait
        // mode, landscape goes straight to enterLandscapeFullscreenDirectly, and any other value
        // falls back to portrait.
        if (currentFullscreenMode != FullscreenMode.NONE) return

        val activity = CommonUtil.scanForActivity(context) ?: return
        val orientation = activity.resources.configuration.orientation

        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                // 竖屏：先进小窗全屏
                enterPortraitFullscreen()
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                // 横屏：直接进大屏全屏（不进小窗）
                enterLandscapeFullscreenDirectly()
            }
            else -> {
                // 默认进小窗
                enterPortraitFullscreen()
            }
        }
    }

    /**
     * 进入竖屏全屏（小窗）
     */
    private fun enterPortraitFullscreen() {
        if (currentFullscreenMode == FullscreenMode.PORTRAIT) return

        val activity = CommonUtil.scanForActivity(context) ?: return

        // 保存当前播放状态
        wasPlayingBeforeFullscreen = getCurrentState() == CURRENT_STATE_PLAYING
        // fullscreenSeekPosition is read only by onPrepared. This stored value takes effect only
        // if the player prepares again before playUrlWithProgress replaces it.
        fullscreenSeekPosition = getCurrentPlaybackPosition()

        // 隐藏系统UI
        activity.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // FLAG_FULLSCREEN hides the status bar at window level, and hideSystemUI adds the
        // immersive flags for the navigation bar. exitFullscreen clears both.
        hideSystemUI(activity)

        // 锁定竖屏
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The player view stays where it is; only the window flags, the orientation and the mode
        // field change.
        currentFullscreenMode = FullscreenMode.PORTRAIT
        updateFullscreenButtons()

        Log.d(TAG, "进入竖屏全屏, 保存位置: ${fullscreenSeekPosition}ms")
    }

    /**
     * 进入横屏全屏（大屏）
     */
    private fun enterLandscapeFullscreen() {
        if (currentFullscreenMode == FullscreenMode.LANDSCAPE) return

        val activity = CommonUtil.scanForActivity(context) ?: return

        // 保存当前播放状态
        wasPlayingBeforeFullscreen = getCurrentState() == CURRENT_STATE_PLAYING
        fullscreenSeekPosition = getCurrentPlaybackPosition()

        // 隐藏系统UI
        activity.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // SENSOR_LANDSCAPE lets the device turn between the two landscape directions while keeping
        // portrait out.
        hideSystemUI(activity)

        // 锁定横屏（使用传感器自动旋转）
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        currentFullscreenMode = FullscreenMode.LANDSCAPE
        updateFullscreenButtons()

        Log.d(TAG, "进入横屏全屏, 保存位置: ${fullscreenSeekPosition}ms")
    }

    /**
     * 退出全屏
     */
    private fun exitFullscreen() {
        // Returns without changing anything when no Activity is found, so the mode stays set and
        // the buttons keep their exit icon.
        val activity = CommonUtil.scanForActivity(context) ?: return

        // 保存当前位置
        fullscreenSeekPosition = getCurrentPlaybackPosition()

        // 如果是大屏全屏，调用 GSY 的退出
        if (currentFullscreenMode == FullscreenMode.LANDSCAPE) {
            // Only landscape mode asks GSY to leave its window fullscreen; portrait mode never
            // entered it.
            GSYVideoManager.backFromWindowFull(context)
        }

        // 显示系统UI
        activity.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
        showSystemUI(activity)

        // 锁定竖屏
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        currentFullscreenMode = FullscreenMode.NONE
        updateFullscreenButtons()

        // 恢复播放状态
        postDelayed({
            // The check runs 300 ms after the orientation request. Playback resumes only if it was
            // playing when fullscreen began and is paused now, and the loading overlay is hidden
            // in every case.
            if (wasPlayingBeforeFullscreen && getCurrentState() == CURRENT_STATE_PAUSE) {
                onVideoResume()
            }
            binding.loadingContainer.visibility = View.GONE
            binding.tvLoadingText.visibility = View.GONE
        }, 300)

        Log.d(TAG, "退出全屏, 保存位置: ${fullscreenSeekPosition}ms")
    }

    /**
     * 更新全屏按钮图标
     */
    private fun updateFullscreenButtons() {
        // The active mode's button shows the exit icon and the other keeps its enter icon, which
        // matches the click handlers that exit when the active mode is tapped again.
        when (currentFullscreenMode) {
            FullscreenMode.NONE -> {
                binding.ivPortraitFullscreen.setImageResource(R.drawable.ic_portrait_fullscreen)
                binding.ivLandscapeFullscreen.setImageResource(R.drawable.ic_landscape_fullscreen)
            }
            FullscreenMode.PORTRAIT -> {
                binding.ivPortraitFullscreen.setImageResource(R.drawable.ic_fullscreen_exit)
                binding.ivLandscapeFullscreen.setImageResource(R.drawable.ic_landscape_fullscreen)
            }
            FullscreenMode.LANDSCAPE -> {
                binding.ivPortraitFullscreen.setImageResource(R.drawable.ic_portrait_fullscreen)
                binding.ivLandscapeFullscreen.setImageResource(R.drawable.ic_fullscreen_exit)
            }
        }
    }

    /**
     * 直接进入横屏大屏（不经过竖屏小窗）
     */
    private fun enterLandscapeFullscreenDirectly() {
        // Unlike enterLandscapeFullscreen, this leaves the window flags and system bars as they
        // are; only the orientation and the mode change. enterFullscreenSmart has already checked
        // that no mode is active.
        val activity = CommonUtil.scanForActivity(context) ?: return

        // 保存当前播放状态
        wasPlayingBeforeFullscreen = getCurrentState() == CURRENT_STATE_PLAYING
        fullscreenSeekPosition = getCurrentPlaybackPosition()

        // 直接设置横屏，但不隐藏系统UI

        // 锁定横屏（使用传感器自动旋转）
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        currentFullscreenMode = FullscreenMode.LANDSCAPE
        updateFullscreenIcon()

        Log.d(TAG, "横屏模式（非全屏）, 保存位置: ${fullscreenSeekPosition}ms")
    }

    /**
     * 按全屏模式选取全屏图标（当前未应用到任何视图）
     */
    private fun updateFullscreenIcon() {
        val iconRes = when (currentFullscreenMode) {
            FullscreenMode.NONE -> {
                R.drawable.ic_fullscreen
            }
            FullscreenMode.PORTRAIT -> {
                // 竖屏全屏时保持进入图标
                R.drawable.ic_fullscreen
            }
            FullscreenMode.LANDSCAPE -> {
                R.drawable.ic_fullscreen_exit
            }
        }
    }

    /**
     * 隐藏系统UI
     */
    private fun hideSystemUI(activity: Activity) {
        // IMMERSIVE_STICKY keeps the bars hidden and lets a swipe show them briefly. The LAYOUT_
        // flags lay content out as if the bars were absent, so the video does not shift when they
        // appear.
        activity.window.decorView.systemUiVisibility = (
                android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                )
    }

    /**
     * 显示系统UI
     */
    private fun showSystemUI(activity: Activity) {
        // Only the layout flags remain, so the bars return while content still draws behind the
        // status bar.
        activity.window.decorView.systemUiVisibility = (
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
    }

    /**
     * 彻底释放资源
     */
    override fun release() {
        // super.release runs first. Clearing the original URL makes the next playback or save
        // choose its key again. The kernel is restored only if this view switched it for a
        // while-downloading session.
        super.release()
        currentPlayingOriginalUrl = ""

        // ✅ 如果需要恢复内核（边下边播模式）
        if (needRestoreKernel) {
            Log.d(TAG, "播放器释放，恢复默认内核")
            ensureEXO2Player()
            needRestoreKernel = false
        }

        isPlayingWhileDownloading = false
    }

    /**
     * 清理资源（可选，如果需要单独调用）
     */
    fun cleanup() {
        Log.d(TAG, "cleanup 调用")
        // cleanup also unbinds the DLNA service. It restores EXO2 whenever the global kernel is
        // not EXO2, whichever view selected it.
        release()
        dlanManager?.unbind()

        // 恢复默认内核
        if (currentGlobalKernel != PlayerKernel.EXO2) {
            ensureEXO2Player()
        }
    }

    // 手势监听
    private lateinit var gestureDetector: GestureDetector

    private fun initGestureDetector() {
        // A double tap toggles play and pause. A single tap toggles the overlays and is reported
        // only after the double-tap timeout, so a double tap does not also flip the overlays.
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                togglePlayPause()
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                toggleOverlayVisibility()
                return true
            }
        })

        // 将手势检测器应用到容器
        binding.surfaceContainer.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            // Returning true consumes every touch on the surface, so the surface's own
            // onTouchEvent does not receive these events.
            true
        }
    }
    private fun handleBackPress() {
        // While any fullscreen mode is active, back only leaves fullscreen. Otherwise it forwards
        // to the activity's OnBackPressedDispatcher, and it does nothing when the context is not a
        // ComponentActivity.
        when {
            currentFullscreenMode != FullscreenMode.NONE -> {
                exitFullscreen()
            }
            else -> {
                val activity = CommonUtil.scanForActivity(context) as? ComponentActivity
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }

    private fun handleCollectAction() {
        // currentVideoId is filled by setCurrentVideoInfo. Until then a tap only shows a toast.
        if (currentVideoId.isEmpty()) {
            Toast.makeText(context, "视频信息未加载", Toast.LENGTH_SHORT).show()
            return
        }

        // The favorite stores the raw list URL of the current episode, or "" when the index is out
        // of range. The position comes from the GSY manager and defaults to 0.
        val currentEpisode = getCurrentEpisodes().getOrNull(currentEpisodeIndex)
        val currentEpLink = currentEpisode?.second ?: ""

        val currentPosition = gsyVideoManager?.currentPosition ?: 0L

        Log.d(TAG, "收藏操作: videoId=$currentVideoId, position=$currentPosition")

        // 调用统一方法，这样包含了加上位置的数据
        actionManager.toggleFavorite(
            contentId = currentVideoId,
            title = currentVideoTitle,
            thumbnailUrl = vodPicUrl,
            playUrls = fullPlayUrls,
            currentPosition = currentPosition,
            playUrl = currentEpLink,
            sourceIndex = currentSourceIndex,
            episodeIndex = currentEpisodeIndex,
            contentType = TYPE_VIDEO,
            decryptionType = decryptionType
        ) { isNowCollected ->
            isCollected = isNowCollected

            // The callback updates isCollected, which savePlaybackPosition reads to keep the
            // favorite's position in step with playback.
            val iconRes = if (isNowCollected) {
                R.drawable.ic_favorite_filled
            } else {
                R.drawable.ic_favorite
            }
            binding.ivCollect.setImageResource(iconRes)

            val message = if (isNowCollected) "已添加到收藏" else "已取消收藏"
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            Log.d(TAG, "收藏状态更新: $isNowCollected")
        }
    }

    private fun handleDownloadAction() {
        // Offers the whole episode list of the current source. A missing source name falls back to
        // "源N" with N = index + 1, so index 2 becomes "源3".
        val activity = CommonUtil.scanForActivity(context) as? FragmentActivity ?: return
        val currentEpisodes = getCurrentEpisodes()
        val sourceName = sourceNames.getOrNull(currentSourceIndex) ?: "源${currentSourceIndex + 1}"

        actionManager.showDownloadDialog(
            activity = activity,
            videoTitle = currentVideoTitle,
            episodes = currentEpisodes,
            currentEpisodeIndex = currentEpisodeIndex,
            sourceName = sourceName,
            contentId = currentVideoId,
            thumbnailUrl = vodPicUrl
        )
    }


    /**
     * 构建第三方视频源的自定义请求头
     */
    private fun buildCustomHeadersForThirdParty(): Map<String, String> {
        // Fixed browser-style Referer, Origin and User-Agent headers. playUrlWithProgress attaches
        // them only when needsCustomHeaders is true.
        return mapOf(
            "Referer" to "https://miniapp.weilaineng.com/",
            "Origin" to "https://miniapp.weilaineng.com",
            "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/142.0.0.0 Safari/537.36"
        )
    }

    /**
     * 构建其他第三方的自定义请求头（根据域名动态生成）
     */
    private fun buildCustomHeadersForThirdPartyDefault(ref: String): Map<String, String> {
        val domain = ref

        return mapOf(
            "Referer" to "https://$domain/",
            "Origin" to "https://$domain",
            "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/142.0.0.0 Safari/537.36"
        )
    }

    /**
     * 统一播放当前集的核心方法：解析地址、过滤广告后开始播放
     */
    internal fun playCurrentEpisode() {
        Log.d(TAG, "========== playCurrentEpisode ==========")
        Log.d(TAG, "📺 当前源: $currentSourceIndex")
        Log.d(TAG, "📺 当前集: $currentEpisodeIndex")

        // Reads the current source's list. An empty list or an out-of-range index ends the call
        // with only a log line, and the overlay is left as it was.
        val currentEpisodes = getCurrentEpisodes()

        // 安全检查：索引越界
        if (currentEpisodeIndex < 0 || currentEpisodeIndex >= currentEpisodes.size) {
            Log.d(TAG, "=======================================")
            return
        }

        // 取出当前想要播放的集数真实名称和原始地址
        val rawName = currentEpisodes[currentEpisodeIndex].first
        val rawUrl = currentEpisodes[currentEpisodeIndex].second

        Log.d(TAG, "📺 集名称: $rawName")

        // 补全缺失域名的地址，并去掉 type 参数
        val cleanedUrl = if (rawUrl.startsWith("https:///videos")) {
            rawUrl.replace("https:///videos", "https://cc.hehezy.com/videos")
                .replace("&type=iswap", "")
        } else {
            rawUrl.replace("&type=iswap", "")
        }

        Log.d(TAG, "🔧 预处理后 URL: $cleanedUrl")

        // Everything from here runs in one coroutine on the owner's lifecycleScope, on the main
        // thread. It is cancelled when the owner is destroyed.
        lifecycleOwner?.lifecycleScope?.launch {
            try {
                // 开始解析：显示加载动画
                binding.loadingContainer.visibility = View.VISIBLE
                binding.tvLoadingText.text = "正在解析视频地址..."

                // 解析网络流或正常的源地址
                val resolveResult = urlResolver.resolve(cleanedUrl)
                Log.d(TAG, "🔧 resolveResult 处理后 URL: $resolveResult")

                // Success also replaces currentBackupSources with the resolver's alternatives.
                // NotNeeded plays the URL as given. Error shows a toast and ends the coroutine
                // before any playback.
                val finalUrl = when (resolveResult) {
                    is VideoUrlResolver.ResolveResult.Success -> {
                        Log.d(TAG, "✅ 解析成功")
                        Log.d(TAG, "  播放地址: ${resolveResult.url}")
                        Log.d(TAG, "  类型: ${resolveResult.type}")
                        Log.d(TAG, "  线路: ${resolveResult.line}")

                        currentBackupSources = resolveResult.backups
                        Log.d(TAG, "  备用源数量: ${currentBackupSources.size}")

                        resolveResult.url
                    }
                    is VideoUrlResolver.ResolveResult.NotNeeded -> {
                        Log.d(TAG, "✅ 无需解析，使用原始 URL")
                        resolveResult.originalUrl
                    }
                    is VideoUrlResolver.ResolveResult.Error -> {
                        Log.e(TAG, "❌ 解析失败: ${resolveResult.message}")
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "解析失败: ${resolveResult.message}", Toast.LENGTH_SHORT).show()
                        }
                        return@launch // 拦截发生在解析阶段，安全终止后续流水线
                    }
                }

                // 本地路径转换为 file URI
                val normalizedPath = if (
                    finalUrl.startsWith("http", ignoreCase = true) ||
                    finalUrl.startsWith("file://", ignoreCase = true) ||
                    finalUrl.startsWith("content://", ignoreCase = true)
                ) {
                    finalUrl
                } else {
                    runCatching { Uri.fromFile(File(finalUrl)).toString() }.getOrElse { finalUrl }
                }

                // The raw list URL is stored as the progress key before playback starts. Progress
                // and history therefore stay under the list's URL, whatever the resolver or the
                // M3U8 filter return.
                Log.d(TAG, "📍 最终 URL: $normalizedPath")

                // 保存原始 URL，用于进度与历史记录
                currentPlayingOriginalUrl = rawUrl
                Log.d(TAG, "💾 保存原始 URL: $currentPlayingOriginalUrl")

                // 是否需要自定义请求头
                val needsCustomHeaders = normalizedPath.contains("videos/q_")
                // Only URLs containing "videos/q_" get custom headers. The same flag is passed to
                // the M3U8 processor and to the player request.
                Log.d(TAG, "🔧 需要 Referer: $needsCustomHeaders")

                // 更新 Loading 提示，通知用户正在清理广告
                binding.tvLoadingText.text = "正在清理视频中广告..."

                // 进入 M3U8 净化处理流水线（过滤广告）
                when (val processResult = m3u8Processor.process(normalizedPath, needsCustomHeaders)) {
                    is ProcessResult.Direct -> {
                        Log.d(TAG, "✅ 直接播放: ${processResult.url}")
                        playUrlWithProgress(processResult.url, needsCustomHeaders)
                    }
                    is ProcessResult.Filtered -> {
                        Log.d(TAG, "✅ 过滤后播放: ${processResult.filteredUrl}")
                        playUrlWithProgress(processResult.filteredUrl, needsCustomHeaders)
                    }
                    is ProcessResult.Error -> {
                        // All three results lead to playback; an Error result falls back to the
                        // URL it carries instead of stopping.
                        Log.e(TAG, "❌ 处理失败，使用原始地址", processResult.exception)
                        playUrlWithProgress(processResult.url, needsCustomHeaders)
                    }
                }
            } catch (e: Exception) {
                // Any exception from resolution, filtering or player setup hides the loading
                // overlay and shows its message in a toast.
                Log.e(TAG, "❌ 播放失败", e)
                withContext(Dispatchers.Main) {
                    binding.loadingContainer.visibility = View.GONE
                    Toast.makeText(context, "播放失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // This line is logged right after the coroutine is launched, before resolution has
        // finished.
        Log.d(TAG, "=======================================")
    }
    private fun playUrlWithProgress(url: String, needsCustomHeaders: Boolean) {
        Log.d(TAG, "========== 开始播放 ==========")
        Log.d(TAG, "🎬 playUrlWithProgress")
        Log.d(TAG, "📍 播放 URL: $url")

        // ✅ 显示 Loading 状态
        binding.loadingContainer.visibility = View.VISIBLE
        binding.tvLoadingText.text = "正在加载..."
        binding.tvLoadingText.visibility = View.VISIBLE
        binding.ivCenterToggle.visibility = View.GONE

        // 使用原始 URL（非处理后的）获取进度
        val urlForProgress = if (currentPlayingOriginalUrl.isNotEmpty()) {
            // Saved progress is looked up by the original URL whenever one is set. The URL passed
            // in may come from the resolver or the M3U8 filter, while saves always use the
            // original.
            currentPlayingOriginalUrl
        } else {
            url
        }

        // 恢复播放进度（回退5秒）
        val savedProgress = progressManager.getProgress(urlForProgress)
        // Resume starts 5 s before the saved point and never below 0: a save at 3000 ms resumes at
        // 0, and one at 65000 ms resumes at 60000 ms. The value waits in fullscreenSeekPosition
        // until onPrepared.
        if (savedProgress > 0) {
            fullscreenSeekPosition = maxOf(0L, savedProgress - 5000)
            Log.d(TAG, "✅ 恢复位置: ${fullscreenSeekPosition}ms")
        } else {
            fullscreenSeekPosition = 0L
        }

        // ✅ 根据解析结果动态设置请求头
        if (needsCustomHeaders) {
            // Both branches turn on setCacheWithPlay and set the title; they differ only in
            // whether the header map is attached. build(this) applies the options to this player
            // before startPlayLogic runs.
            Log.d(TAG, "🔧 使用自定义请求头 + 缓存---是否设置ehread-${needsCustomHeaders}")
            val customHeaders = buildCustomHeadersForThirdParty()
            GSYVideoOptionBuilder()
                .setUrl(url)
                .setMapHeadData(customHeaders)
                .setCacheWithPlay(true)
                .setVideoTitle(currentVideoTitle)
                .build(this)
        } else {
            Log.d(TAG, "🔧 不适用 UA 播放")
            GSYVideoOptionBuilder()
                .setUrl(url)
                .setCacheWithPlay(true)
                .setVideoTitle(currentVideoTitle)
                .build(this)
        }

        // The badge is refreshed here and again in onPrepared. startPlayLogic begins the base
        // player's prepare, which ends in onPrepared or onError.
        updateEpisodeBadge()
        startPlayLogic()
        Log.d(TAG, "========== 播放准备完成 ==========")
    }
    // ==================== 播放控制 ====================
    /**
     * 按指定源和集号播放
     */
    fun playEpisode(sourceIndex: Int, episodeIndex: Int) {
        // Both indices must be valid, or nothing happens and the overlay is not touched.
        // sourceIndex is checked against sourceNames but then used on episodeGroups, so the two
        // lists must have the same length.
        if (sourceIndex in sourceNames.indices &&
            episodeIndex in episodeGroups[sourceIndex].indices) {

            // ✅ 在切换前显示Loading
            binding.loadingContainer.visibility = View.VISIBLE
            binding.tvLoadingText.visibility = View.VISIBLE
            binding.ivCenterToggle.visibility = View.GONE

            currentSourceIndex = sourceIndex
            currentEpisodeIndex = episodeIndex

            // 清空原始 URL，强制重新处理
            currentPlayingOriginalUrl = ""

            playCurrentEpisode()
        }
    }

    /**
     * 播放指定集
     */
    fun playEpisode(index: Int) {

        // ✅ 在切换前显示Loading
        binding.loadingContainer.visibility = View.VISIBLE
        binding.tvLoadingText.visibility = View.VISIBLE
        binding.ivCenterToggle.visibility = View.GONE

        // The index is checked only against the current source's range, 0 until getEpisodeCount().
        // The source index is left unchanged.
        if (index in 0 until getEpisodeCount()) {
            currentEpisodeIndex = index

            // 清空原始 URL，强制重新处理
            currentPlayingOriginalUrl = ""

            playCurrentEpisode()
        }
    }

    /**
     * 播放下一集
     */
    fun playNextEpisode() {
        // Stops at the last episode without wrapping. Wrapping to the first episode is done only
        // by scheduleNextOrLoop.
        val nextIndex = currentEpisodeIndex + 1
        if (nextIndex < getEpisodeCount()) {
            playEpisode(nextIndex)
        }
    }

    // ==================== 工具方法 ====================

    fun hasPlayableContent(): Boolean {
        // True when any source has at least one episode, even if the current source is empty.
        return episodeGroups.any { it.isNotEmpty() }
    }

    fun getCurrentEpisodes(): List<Pair<String, String>> {
        // An out-of-range source index gives an empty list. getEpisodeCount then returns 0 and
        // every episode range check fails.
        return episodeGroups.getOrNull(currentSourceIndex) ?: emptyList()
    }

    fun getEpisodeCount(): Int {
        return getCurrentEpisodes().size
    }

    /**
     * 设置当前播放的视频信息（在播放前调用）
     */
    fun setCurrentVideoInfo(videoId: String, videoTitle: String) {
        // The title set here feeds history, favorites, likes and the cast title, and the icons are
        // refreshed for the new id.
        currentVideoId = videoId
        currentVideoTitle = videoTitle
        checkCollectionStatus()
    }

    /**
     * 检查收藏状态
     */
    private fun checkCollectionStatus() {
        // An empty id leaves both icons untouched. The favorite icon is set for either state,
        // while the like icon is only ever switched to filled here.
        if (currentVideoId.isEmpty()) return

        isCollected = userDataManager.isFavorite(currentVideoId)

        val iconRes = if (isCollected) {
            R.drawable.ic_favorite_filled
        } else {
            R.drawable.ic_favorite
        }
        binding.ivCollect.setImageResource(iconRes)

        // ✅ 同时检查喜欢状态用于显示红色
        val isLiked = userDataManager.isLiked(currentVideoId)
        if (isLiked) {
            binding.iLike.setImageResource(R.drawable.ic_thumb_up_filled)
        }
    }

    /**
     * 设置视频标题
     */
    fun setVideoName(name: String) {
        // Keeps currentVideoTitle and the visible title in step; onPrepared writes the title field
        // back to the view again.
        currentVideoTitle = name
        binding.tvTitle.text = name
        Log.d(TAG, "✅ 设置标题: $name")
    }

    /**
     * 设置视频简介
     */
    fun setVideoDescription(description: String) {
        currentVideoDes = description
        binding.tvDesc.text = description
        Log.d(TAG, "✅ 设置描述: $description")
    }

    private fun togglePlayPause() {
        // States other than playing, paused and completed, such as preparing, buffering or error,
        // are ignored. A completed video resumes the same way as a paused one.
        when (getCurrentState()) {
            CURRENT_STATE_PLAYING -> {
                onVideoPause()
                binding.ivPlayPause.setImageResource(R.drawable.ic_play_arrow)
                binding.ivCenterToggle.setImageResource(R.drawable.ic_play_pause_big)
            }
            CURRENT_STATE_PAUSE, CURRENT_STATE_AUTO_COMPLETE -> {
                onVideoResume()
                binding.ivPlayPause.setImageResource(R.drawable.ic_pause)
                binding.ivCenterToggle.setImageResource(R.drawable.ic_play_pause_big)
            }
        }
    }

    private fun toggleOverlayVisibility() {
        overlaysVisible = !overlaysVisible
        updateOverlayVisibility()
    }

    private fun updateOverlayVisibility() {
        val uiVisibility = if (overlaysVisible) VISIBLE else GONE
        // The speed badge comes back with the overlays only while preparing or playing, which
        // matches the state check in updateNetworkSpeed.
        binding.llTopLeftBar.visibility = uiVisibility

        if (!overlaysVisible) {
            binding.tvNetworkSpeedBadge.visibility = GONE
        } else {
            val currentState = getCurrentState()
            if (currentState == CURRENT_STATE_PREPAREING || currentState == CURRENT_STATE_PLAYING) {
                binding.tvNetworkSpeedBadge.visibility = VISIBLE
            }
        }

        binding.llActions.visibility = uiVisibility
        binding.llInfo.visibility = uiVisibility
        binding.bottomControlPanel.visibility = uiVisibility

        updateCenterToggleVisibility()
    }

    private fun updateCenterToggleVisibility() {
        val state = getCurrentState()
        // The large center button shows only while overlays are on and the state is paused,
        // completed or error. The small button's icon follows the state: pause while playing, play
        // otherwise.
        val shouldShow = overlaysVisible && (
                state == CURRENT_STATE_PAUSE ||
                        state == CURRENT_STATE_AUTO_COMPLETE ||
                        state == CURRENT_STATE_ERROR
                )
        binding.centerPlayContainer.visibility = if (shouldShow) VISIBLE else GONE

        val iconRes = if (state == CURRENT_STATE_PLAYING) {
            R.drawable.ic_pause
        } else {
            R.drawable.ic_play_arrow
        }
        binding.ivPlayPause.setImageResource(iconRes)
    }

    private fun showEpisodeSelectionDialog() {
        // No dialog opens when there are no sources. Chips and pages are built from the live
        // fields, so changes made in the dialog take effect on this player at once.
        if (sourceNames.isEmpty()) return

        val bottomSheetDialog = BottomSheetDialog(context)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.behavior.isDraggable = true

        val dialogBinding = com.example.awyy1.databinding.BottomSheetEpisodeBinding
            .inflate(LayoutInflater.from(context))

        setupSourceChips(dialogBinding, bottomSheetDialog)
        setupEpisodeViewPager(dialogBinding, bottomSheetDialog)

        dialogBinding.tvCloseEpisode.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.setContentView(dialogBinding.root)
        bottomSheetDialog.show()
    }

    private fun setupSourceChips(dialogBinding: com.example.awyy1.databinding.BottomSheetEpisodeBinding, bottomSheetDialog: BottomSheetDialog) {
        dialogBinding.chipGroupSources.removeAllViews()

        sourceNames.forEachIndexed { index, sourceName ->
            val chip = LayoutInflater.from(context)
                .inflate(R.layout.item_source_chip, dialogBinding.chipGroupSources, false) as Chip

            chip.text = sourceName
            chip.isCheckable = true
            chip.isChecked = index == currentSourceIndex

            chip.setOnClickListener {
                // Tapping another chip switches currentSourceIndex and resets the episode to 0
                // without starting playback. The pager and the badge are rebuilt for that source.
                if (index != currentSourceIndex) {
                    currentSourceIndex = index
                    currentEpisodeIndex = 0

                    // Checked states are set by hand on every chip, so only the tapped chip stays
                    // checked.
                    for (i in 0 until dialogBinding.chipGroupSources.childCount) {
                        val c = dialogBinding.chipGroupSources.getChildAt(i)
                        if (c is Chip) {
                            c.isChecked = i == index
                        }
                    }

                    setupEpisodeViewPager(dialogBinding, bottomSheetDialog)
                    updateEpisodeBadge()
                }
            }

            dialogBinding.chipGroupSources.addView(chip)
        }
    }

    private fun setupEpisodeViewPager(dialogBinding: com.example.awyy1.databinding.BottomSheetEpisodeBinding, bottomSheetDialog: BottomSheetDialog) {
        val allEpisodes = getCurrentEpisodes()
        // Episodes are split into pages of 50, so 120 episodes give pages of 50, 50 and 20.
        dialogBinding.tvEpisodeRange.text = "共 ${allEpisodes.size} 集"

        val pages = paginateEpisodes(allEpisodes)
        // The adapter reports a name and URL rather than an index, so the index is found again by
        // matching both fields. With duplicate pairs the first match wins, and an unmatched pair
        // only closes the dialog.
        val clickListener: (String, String) -> Unit = { name, url ->
            val index = allEpisodes.indexOfFirst { it.first == name && it.second == url }
            if (index >= 0) {
                playEpisode(index)
            }
            bottomSheetDialog.dismiss()
        }
        // currentEpisodeIndex is passed for highlighting; after a source switch in this dialog it
        // is 0.
        val adapter = EpisodePagerAdapter(context, pages, currentEpisodeIndex, clickListener)
        dialogBinding.viewPagerEpisodes.adapter = adapter

        if (pages.size > 1) {
            setupPageIndicator(dialogBinding, pages.size)
        } else {
            dialogBinding.llPageIndicator.visibility = GONE
        }
    }

    private fun setupPageIndicator(dialogBinding: com.example.awyy1.databinding.BottomSheetEpisodeBinding, pageCount: Int) {
        dialogBinding.llPageIndicator.visibility = GONE
    }

    private fun paginateEpisodes(episodes: List<Pair<String, String>>): List<List<Pair<String, String>>> {
        // Steps through the list in blocks of 50 and trims the last block with minOf; an empty
        // list yields no pages.
        val pageSize = 50
        val pages = mutableListOf<List<Pair<String, String>>>()

        for (i in episodes.indices step pageSize) {
            val end = minOf(i + pageSize, episodes.size)
            pages.add(episodes.slice(i until end))
        }

        return pages
    }

    private fun updateControlButtons() {
        // The episode button shows only when the current source has more than one episode.
        val episodeCount = getEpisodeCount()
        binding.ivEpisode.visibility = if (episodeCount > 1) VISIBLE else GONE
        
        // 设置喜欢数量
        binding.tvLikeCount.text = vodUp.toString()
    }

    /**
     * 更新集数徽章显示（如 "第2集"）
     */
    private fun updateEpisodeBadge() {
        // An index past the end is clamped to the last episode and written back to
        // currentEpisodeIndex. A blank name falls back to "第N集" with N = index + 1, so source "A",
        // index 1 with a blank name shows "A · 第2集".
        if (episodeGroups.isEmpty() || getCurrentEpisodes().isEmpty()) {
            binding.tvEpisodeBadge.visibility = View.GONE
            return
        }

        val currentEpisodes = getCurrentEpisodes()
        if (currentEpisodeIndex >= currentEpisodes.size) {
            currentEpisodeIndex = currentEpisodes.size - 1
        }

        val sourceName = sourceNames.getOrNull(currentSourceIndex) ?: "源${currentSourceIndex + 1}"
        val episodeName = currentEpisodes[currentEpisodeIndex].first.ifBlank { "第${currentEpisodeIndex + 1}集" }

        binding.tvEpisodeBadgeText.text = "$sourceName · $episodeName"
        // The badge follows overlaysVisible only when it is refreshed here;
        // updateOverlayVisibility does not touch it.
        binding.tvEpisodeBadge.visibility = if (overlaysVisible) View.VISIBLE else View.GONE
    }

    // ==================== 播放器生命周期 ====================

    override fun onPrepared() {
        super.onPrepared()

        // UI changes are posted to the main thread, and the stored title and description are
        // written back so the views show this player's fields.
        post {
            binding.ivPlayPause.setImageResource(R.drawable.ic_pause)
            binding.tvLoadingText.visibility = View.GONE
            binding.loadingContainer.visibility = View.GONE
            binding.centerPlayContainer.visibility = View.GONE
            binding.tvNetworkSpeed.visibility = View.GONE

            // ✅ 设置标题并更新集数徽章
            binding.tvTitle.text = currentVideoTitle
            binding.tvDesc.text = currentVideoDes
            updateEpisodeBadge()  // ✅ 关键：调用这里更新徽章
        }

        // The resume seek waits 800 ms after prepare and is capped at 1 s before the end: 600000
        // ms in a 590000 ms video seeks to 589000 ms. With a duration of 0 or less, the target is
        // used as is.
        if (fullscreenSeekPosition > 0) {
            val duration = getDuration()
            val safePosition = if (duration > 0L) {
                minOf(fullscreenSeekPosition, duration - 1000)
            } else {
                fullscreenSeekPosition
            }

            postDelayed({
                seekTo(safePosition)
                fullscreenSeekPosition = 0L
            }, 800)
        }

        // Starts the speed badge loop, which stops by itself once the state leaves preparing or
        // playing.
        startSpeedTicker()
    }
    /**
     * 播放出错时在主线程显示错误状态
     */
    override fun onError(what: Int, extra: Int) {
        // The base player handles the error first, and the error overlay is then posted to the
        // main thread.
        super.onError(what, extra)
        post {
            showErrorState(what, extra)
        }
    }

    /**
     * 更新UI为报错提示状态
     * @param what 错误类型
     * @param extra 错误码
     */
    private fun showErrorState(what: Int, extra: Int) {
        val errorMsg = getErrorMessage(what)

        // Shows the message inside the loading overlay, turns the center button into a retry icon
        // and stops the speed badge.
        binding.loadingContainer.visibility = View.VISIBLE
        binding.tvLoadingText.text = errorMsg
        binding.tvLoadingText.visibility = View.VISIBLE
        binding.tvNetworkSpeed.visibility = View.GONE
        binding.tvNetworkSpeedBadge.visibility = View.GONE
        binding.centerPlayContainer.visibility = View.VISIBLE
        binding.ivCenterToggle.setImageResource(R.drawable.ic_retry)
        binding.ivPlayPause.setImageResource(R.drawable.ic_play_arrow)

        stopSpeedTicker()
        Log.e(TAG, "播放错误: what=$what, extra=$extra")
    }

    /**
     * 获取错误信息文本
     * @param errorCode 错误码
     * @return String 用于前端显示
     */
    fun getErrorMessage(errorCode: Int): String {
        // A code without an entry gets a generic message that includes the number: 1 gives
        // "操作失败（错误码：1）".
        return when (errorCode) {
            9000  -> "成功"
            9102  -> "下载引擎未初始化，请重启应用"
            9104  -> "任务不存在，可能已被删除"
            9110  -> "存储空间不足"
            9112  -> "下载链接格式错误"
            9113  -> "不支持此下载协议"
            else  -> "操作失败（错误码：$errorCode）"
        }
    }

    override fun onInfo(what: Int, extra: Int) {
        super.onInfo(what, extra)
        // handlePlayerInfo runs first. The when below adds starting and stopping the speed badge
        // for 701 and 702, which the code treats as the start and end of buffering.
        handlePlayerInfo(what, extra)

        when (what) {
            701 -> {
                startSpeedTicker()
                binding.loadingContainer.visibility = View.VISIBLE
                binding.tvLoadingText.text = "缓冲中..."
                Log.d(TAG, "开始缓冲...")
            }
            702 -> {
                stopSpeedTicker()

                // ✅ 缓冲结束也要隐藏加载容器和中心按钮
                binding.loadingContainer.visibility = View.GONE
                binding.tvLoadingText.visibility = View.GONE
                binding.ivCenterToggle.visibility = View.GONE

                Log.d(TAG, "缓冲结束")
            }
        }
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()

        // The position is saved and the finished episode's resume point dropped before the next
        // episode is scheduled, because the scheduled play replaces currentPlayingOriginalUrl.
        savePlaybackPosition()
        if (currentPlayingOriginalUrl.isNotEmpty()) {
            // Removing the finished episode's progress makes a later replay start at the beginning
            // instead of seeking near its end.
            progressManager.removeProgress(currentPlayingOriginalUrl)
        }
        scheduleNextOrLoop()
        stopSpeedTicker()
    }


    private fun scheduleNextOrLoop() {
        // An empty source schedules nothing.
        val currentEpisodes = getCurrentEpisodes()
        if (currentEpisodes.isEmpty()) return

        // Wraps with modulo: with 3 episodes, index 2 gives (2 + 1) % 3 = 0, so
        // onAllEpisodesComplete fires and episode 0 plays. A single-episode source always wraps
        // back to itself.
        val nextIndex = (currentEpisodeIndex + 1) % currentEpisodes.size

        // The next index is fixed before the 400 ms delay; a source or episode change during the
        // delay is overwritten when the delayed action runs.
        postDelayed({
            if (nextIndex == 0) {
                onAllEpisodesComplete?.invoke()
                currentEpisodeIndex = 0
                playCurrentEpisode()
            } else {
                currentEpisodeIndex = nextIndex
                playCurrentEpisode()  // ✅ 播放当前集
            }
        }, 400) // 延迟 400ms
    }

    private fun savePlaybackPosition() {
        val currentPosition = getCurrentPositionWhenPlaying()
        val duration = getDuration()

        // Nothing is saved without a positive position and duration, for example before prepare
        // has finished.
        if (currentPosition <= 0 || duration <= 0) {
            Log.d(TAG, "⚠️ 跳过保存: position=$currentPosition, duration=$duration")
            return
        }

        // ✅ 确保 originalUrl 有效
        if (currentPlayingOriginalUrl.isEmpty()) {
            // The fallback list URL is also written into currentPlayingOriginalUrl, so later saves
            // and playUrlWithProgress use it as the key.
            Log.d(TAG, "⚠️ 原始 URL 为空，尝试使用当前剧集 URL")
            val fallbackUrl = getCurrentEpisodes().getOrNull(currentEpisodeIndex)?.second
            if (fallbackUrl.isNullOrEmpty()) {
                Log.d(TAG, "⚠️ 无法获取播放 URL，跳过保存")
                return
            }
            currentPlayingOriginalUrl = fallbackUrl
        }

        // Percentage uses integer division: 45000 ms of 60000 ms gives 75.
        val progress = (currentPosition * 100 / duration).toInt()

        Log.d(TAG, "========== 保存播放进度 ==========")
        Log.d(TAG, "💾 当前位置: ${currentPosition}ms (${currentPosition / 1000}秒)")
        Log.d(TAG, "💾 视频时长: ${duration}ms (${duration / 1000}秒)")
        Log.d(TAG, "💾 播放进度: $progress%")
        Log.d(TAG, "💾 原始 URL: $currentPlayingOriginalUrl")

        try {
            // ✅ 保存到 JSON
            progressManager.saveProgress(currentPlayingOriginalUrl, currentPosition)
            // The read-back only decides whether the success line is logged; a mismatch is not
            // treated as an error.
            val savedPos = progressManager.getProgress(currentPlayingOriginalUrl)
            if (savedPos == currentPosition) {
                Log.d(TAG, "✅ JSON 进度保存成功")
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ JSON 进度保存失败", e)
        }

        // History and favorite updates need a video id; the JSON progress above is saved even
        // without one.
        if (currentVideoId.isNotEmpty()) {
            try {
                // ✅ 保存到数据库的观看历史
                userDataManager.addWatchHistory(
                    contentId = currentVideoId,
                    title = currentVideoTitle,
                    thumbnailUrl = vodPicUrl,
                    progress = progress,
                    playPosition = currentPosition,
                    playUrl = currentPlayingOriginalUrl,  // ← 确保这个有效！
                    playUrls = fullPlayUrls,
                    sourceIndex = currentSourceIndex,
                    episodeIndex = currentEpisodeIndex,
                    contentType = TYPE_VIDEO,
                    decryptionType = decryptionType
                )

                Log.d(TAG, "✅ 观看历史保存成功")

                // ✅ 同步收藏列表
                if (isCollected) {
                    // The favorite is rewritten with the current position only while isCollected
                    // is true.
                    userDataManager.addFavorite(
                        contentId = currentVideoId,
                        tId = "",
                        title = currentVideoTitle,
                        thumbnailUrl = vodPicUrl,
                        playUrls = fullPlayUrls,
                        playPosition = currentPosition,
                        playUrl = currentPlayingOriginalUrl,
                        sourceIndex = currentSourceIndex,
                        episodeIndex = currentEpisodeIndex,
                        contentType = TYPE_VIDEO,
                        decryptionType = decryptionType
                    )
                    Log.d(TAG, "✅ 收藏记录已同步")
                }
            } catch (e: Exception) {
                Log.e(TAG, "❌ 观看历史保存失败", e)
            }
        }

        // lastSavedPosition is the mark that setProgressAndTime compares against. It moves only
        // when a save gets past the early returns above.
        lastSavedPosition = currentPosition
        Log.d(TAG, "========================================")
    }

    override fun startWindowFullscreen(
        context: Context?,
        actionBar: Boolean,
        statusBar: Boolean
    ): GSYVideoPlayer {
        // The base player creates a separate instance for window fullscreen, and the cast requires
        // it to be this class. The fields are copied because the new instance starts with its own
        // empty state.
        val fullScreenPlayer =
            super.startWindowFullscreen(context, actionBar, statusBar) as CustomDouyinPlayer

        // 传递基础数据
        fullScreenPlayer.sourceNames = sourceNames
        fullScreenPlayer.episodeGroups = episodeGroups
        fullScreenPlayer.currentSourceIndex = currentSourceIndex
        fullScreenPlayer.currentEpisodeIndex = currentEpisodeIndex
        fullScreenPlayer.currentVideoId = currentVideoId
        fullScreenPlayer.currentVideoTitle = currentVideoTitle
        fullScreenPlayer.currentVideoDes = currentVideoDes
        // The copy is marked LANDSCAPE, so its back button and its landscape button both call
        // exitFullscreen.
        fullScreenPlayer.currentFullscreenMode = FullscreenMode.LANDSCAPE
        fullScreenPlayer.currentPlayingOriginalUrl = currentPlayingOriginalUrl
        // Copying lifecycleOwner lets the copy launch playback coroutines. Its viewModel stays
        // null because setupViewModel never runs for it.
        fullScreenPlayer.lifecycleOwner = lifecycleOwner
        fullScreenPlayer.vodUp = vodUp
        fullScreenPlayer.vodPicUrl = vodPicUrl
        fullScreenPlayer.fullPlayUrls = fullPlayUrls
        fullScreenPlayer.decryptionType = decryptionType

        // ✅ 关键：同步 UI 状态，避免全屏后涂黑
        fullScreenPlayer.binding.loadingContainer.visibility = this.binding.loadingContainer.visibility
        fullScreenPlayer.binding.tvLoadingText.visibility = this.binding.tvLoadingText.visibility
        fullScreenPlayer.binding.ivCenterToggle.visibility = this.binding.ivCenterToggle.visibility
        fullScreenPlayer.binding.tvNetworkSpeedBadge.visibility = this.binding.tvNetworkSpeedBadge.visibility

        // 同步 UI 数据
        fullScreenPlayer.setVideoName(currentVideoTitle)
        fullScreenPlayer.setVideoDescription(currentVideoDes)
        // checkCollectionStatus reads favorites and likes through the copy's own userDataManager,
        // which was set during the copy's init.
        fullScreenPlayer.checkCollectionStatus()
        fullScreenPlayer.updateControlButtons()
        fullScreenPlayer.updateEpisodeBadge()
        fullScreenPlayer.updateFullscreenIcon()

        return fullScreenPlayer
    }
    /**
     * 判断是否在全屏中
     */
    fun isInFullscreen(): Boolean {
        // 检查是否通过 GSY 的全屏按钮进入全屏
        return currentFullscreenMode != FullscreenMode.NONE ||
                this.isIfCurrentIsFullscreen ||
                (parent as? View)?.id == com.shuyu.gsyvideoplayer.R.id.full_id
    }

    /**
     * 安全获取当前播放进度
     * 直接访问父类的 mCurrentPosition 字段，但做异常处理
     */
    private fun getCurrentPlaybackPosition(): Long {
        // Reads the mCurrentPosition field of the direct superclass by reflection. Any exception
        // returns 0, which the fullscreen flows then store as the position.
        return try {
            // 反射访问父类的 mCurrentPosition 字段
            val field = this.javaClass.superclass!!.getDeclaredField("mCurrentPosition")
            field.isAccessible = true
            field.getLong(this)
        } catch (e: Exception) {
            // 如果反射失败，返回 0 表示从头开始
            0L
        }
    }

    // ==================== 进度条控制 ====================

    private fun initProgressBar() {
        binding.seekProgress.progressDrawable =
            ContextCompat.getDrawable(context, R.drawable.seekbar_progress_enhanced)
        binding.seekProgress.thumb =
            ContextCompat.getDrawable(context, R.drawable.seekbar_thumb_enhanced)
        // A zero thumb offset and zero padding let the bar span the full width of its view.
        binding.seekProgress.setThumbOffset(0)
        binding.seekProgress.setPadding(0, 0, 0, 0)

        binding.seekProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var originalThumbBounds: Rect? = null

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser && isSeekingByUser) {
                    val duration = getDuration()
                    // The bar runs from 0 to 100, so time = progress / 100 × duration: 25 on a
                    // 600000 ms video shows 150000 ms. A haptic tick fires on every multiple of 5.
                    val newTime = (progress / 100f * duration).toLong()
                    binding.tvTimeCurrent.text = CommonUtil.stringForTime(newTime)

                    if (progress % 5 == 0) {
                        seekBar?.performHapticFeedback(
                            android.view.HapticFeedbackConstants.CLOCK_TICK
                        )
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeekingByUser = true
                // The thumb grows 1.3× around its center while dragged, so a 40 px thumb becomes
                // 52 px square. Its original bounds are kept and restored on release.
                seekBar?.thumb?.let { originalThumbBounds = Rect(it.bounds) }
                seekBar?.thumb?.let { thumb ->
                    val bounds = thumb.bounds
                    val centerX = bounds.centerX()
                    val centerY = bounds.centerY()
                    val scaleFactor = 1.3f
                    val halfWidth = (bounds.width() * scaleFactor).toInt() / 2
                    thumb.setBounds(
                        centerX - halfWidth,
                        centerY - halfWidth,
                        centerX + halfWidth,
                        centerY + halfWidth
                    )
                    seekBar.invalidate()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The seek happens only on release, and the same time is sent to the ViewModel
                // when one exists.
                isSeekingByUser = false
                seekBar?.let {
                    val newProgress = it.progress
                    val duration = getDuration()
                    val newTime = (newProgress / 100f * duration).toLong()
                    seekTo(newTime)
                    viewModel?.handleEvent(PlayerEvent.SeekTo(newTime))
                }
                originalThumbBounds?.let { bounds ->
                    seekBar?.thumb?.setBounds(bounds)
                    seekBar?.invalidate()
                }
            }
        })
    }

    override fun setProgressAndTime(
        progress: Long, secProgress: Long, currentTime: Long, totalTime: Long, forceChange: Boolean
    ) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange)

        if (!isSeekingByUser) {
            // Progress values from the base player are clamped into 0–100 before they reach the
            // bar.
            val progressInt = minOf(100L, maxOf(0L, progress)).toInt()
            val secProgressInt = minOf(100L, maxOf(0L, secProgress)).toInt()

            binding.seekProgress.progress = progressInt
            binding.seekProgress.secondaryProgress = secProgressInt
            binding.tvTimeCurrent.text = CommonUtil.stringForTime(currentTime)
            binding.tvTimeTotal.text = CommonUtil.stringForTime(totalTime)

            if (getCurrentState() == CURRENT_STATE_PLAYING) {
                viewModel?.updatePlaybackPosition(currentTime, totalTime)
                // While playing, progress is saved once it runs more than 5000 ms past the last
                // save: last 10000 ms, now 15001 ms, so it saves. After a backward seek the
                // difference is negative, so no save happens until playback passes the old mark by
                // 5 s.
                if (currentTime - lastSavedPosition > 5000) {
                    savePlaybackPosition()
                }
            }
        }
    }

    private fun startSpeedTicker() {
        // Does nothing while the overlays are hidden. Clearing pending callbacks first keeps a
        // single tick loop alive.
        if (!overlaysVisible) return
        removeCallbacks(speedUpdateRunnable)
        binding.tvNetworkSpeedBadge.visibility = View.VISIBLE
        post(speedUpdateRunnable)
    }

    private fun stopSpeedTicker() {
        removeCallbacks(speedUpdateRunnable)
        binding.tvNetworkSpeedBadge.visibility = View.GONE
    }

    private fun updateNetworkSpeed() {
        val state = getCurrentState()
        // The loop ends by itself when the state is no longer preparing or playing, or when the
        // overlays are hidden; otherwise it reposts every 1000 ms.
        if ((state != CURRENT_STATE_PREPAREING && state != CURRENT_STATE_PLAYING) || !overlaysVisible) {
            binding.tvNetworkSpeedBadge.visibility = View.GONE
            return
        }
        val speed = (100 + Math.random() * 2000).toInt()
        // Values above 1024 show as MB/s with one decimal and smaller ones as whole KB/s: 1536
        // gives "1.5 MB/s" and 800 gives "800 KB/s".
        val formattedSpeed = if (speed > 1024) {
            String.format("%.1f MB/s", speed / 1024f)
        } else {
            String.format("%d KB/s", speed)
        }
        binding.tvNetworkSpeedText.text = formattedSpeed
        binding.tvNetworkSpeedBadge.visibility = View.VISIBLE
        postDelayed(speedUpdateRunnable, 1000)
    }

    // ==================== 生命周期 ====================

    override fun onVideoResume(seek: Boolean) {
        // Every resume path, including the one after fullscreen exit, resets the pause icon and
        // restarts the speed badge.
        super.onVideoResume(seek)
        binding.ivPlayPause.setImageResource(R.drawable.ic_pause)
        startSpeedTicker()
    }

    override fun onVideoPause() {
        // Pausing always attempts a progress save, so the resume point is stored even if the user
        // never seeks.
        super.onVideoPause()
        binding.ivPlayPause.setImageResource(R.drawable.ic_play_arrow)
        savePlaybackPosition()
        stopSpeedTicker()
    }

    override fun onDetachedFromWindow() {
        // Saving on detach keeps the position when the view leaves the screen without a pause
        // first.
        super.onDetachedFromWindow()
        savePlaybackPosition()
        stopSpeedTicker()
    }

    internal fun updatePlayerState(state: PlayerState) {
        // Entry point for PlayerViewModel state. Error goes to the private onError(Int, String)
        // overload, not to the GSY onError(Int, Int) override.
        when (state) {
            is PlayerState.Idle -> onIdle()
            is PlayerState.Preparing -> onPreparing()
            is PlayerState.Playing -> onPlaying(state.currentPosition, state.duration)
            is PlayerState.Paused -> onPaused()
            is PlayerState.Buffering -> onBuffering()
            is PlayerState.Completed -> onCompleted()
            is PlayerState.Error -> onError(state.errorCode, state.errorMessage)
        }
    }

    private fun onIdle() {
        binding.loadingContainer.visibility = View.GONE
        binding.ivCenterToggle.visibility = View.VISIBLE
    }

    private fun onPreparing() {
        binding.loadingContainer.visibility = View.VISIBLE
        binding.ivCenterToggle.visibility = View.GONE
        binding.tvLoadingText.text = "加载中..."
        binding.tvNetworkSpeed.visibility = View.VISIBLE
        lastUpdateTime = System.currentTimeMillis()
        // The tick is first posted after 1000 ms and keeps itself going while preparing or
        // playing.
        postDelayed(speedUpdateRunnable, 1000L)
    }

    private fun onPlaying(currentPosition: Long, duration: Long) {
        binding.tvLoadingText.visibility = View.GONE
        binding.loadingContainer.visibility = View.GONE
        binding.tvNetworkSpeed.visibility = View.GONE
        binding.ivCenterToggle.visibility = View.GONE
        updateProgress(currentPosition, duration)
        removeCallbacks(speedUpdateRunnable)
    }

    private fun onPaused() {
        binding.loadingContainer.visibility = View.GONE
        binding.ivCenterToggle.visibility = if (overlaysVisible) View.VISIBLE else View.GONE
        binding.tvNetworkSpeed.visibility = View.GONE
        removeCallbacks(speedUpdateRunnable)
    }

    private fun onBuffering() {
        binding.loadingContainer.visibility = View.VISIBLE
        binding.ivCenterToggle.visibility = View.GONE
    }

    private fun onCompleted() {
        binding.loadingContainer.visibility = View.GONE
        binding.ivCenterToggle.visibility = View.VISIBLE
        // Completion reported by the ViewModel advances with playNextEpisode, which stops at the
        // last episode.
        playNextEpisode()
    }

    private fun onError(errorCode: Int, errorMessage: String) {
        binding.loadingContainer.visibility = View.GONE
        binding.ivCenterToggle.visibility = View.VISIBLE
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
    }

    internal fun showErrorDialog(errorState: ErrorState) {
        Toast.makeText(context, errorState.message, Toast.LENGTH_LONG).show()
    }

    private fun handlePlayerInfo(what: Int, extra: Int) {
        when (what) {
            701 -> {
                binding.loadingContainer.visibility = View.VISIBLE
                binding.tvLoadingText.text = "缓冲中..."
            }
            702 -> binding.loadingContainer.visibility = View.GONE
            703 -> {
                // extra is divided by 1024 to get KB/s, and again by 1024 above 1024 KB/s: 2097152
                // gives 2048 KB/s, shown as "2.0 MB/s".
                val speed = extra / 1024f
                binding.tvNetworkSpeed.text = if (speed > 1024) {
                    String.format("%.1f MB/s", speed / 1024)
                } else {
                    String.format("%.1f KB/s", speed)
                }
            }
        }
    }

    private fun updateProgress(currentPosition: Long, duration: Long) {
        if (duration > 0) {
            // Integer percentage clamped to 0–100: 30000 ms of 120000 ms gives 25. A duration of 0
            // or less skips the update.
            val progress = (currentPosition * 100 / duration).toInt()
            binding.seekProgress.progress = progress.coerceIn(0, 100)
            binding.tvTimeCurrent.text = CommonUtil.stringForTime(currentPosition)
            binding.tvTimeTotal.text = CommonUtil.stringForTime(duration)
        }
    }

    /**
     * 判断当前是否在边下边播模式
     */
    fun isWhileDownloadingMode(): Boolean = isPlayingWhileDownloading

    /**
     * 全屏模式枚举
     */
    private enum class FullscreenMode {
        /**
         * PORTRAIT and LANDSCAPE change only window flags and orientation. The copy made by
         * startWindowFullscreen is also marked LANDSCAPE.
         */
        NONE,       // 竖屏正常模式
        PORTRAIT,   // 竖屏全屏（小窗）
        LANDSCAPE   // 横屏全屏（大屏）
    }

    /**
     * 处理投屏按钮点击事件
     * 搜索 DLNA 渲染器，选中后投屏当前集（DlanManager），没有内容时提示
     */
    private fun handleCastAction() {
        Log.d(TAG, "========== 投屏按钮点击 ==========")

        val activity = CommonUtil.scanForActivity(context)
        if (activity == null) {
            Log.e(TAG, "❌ 无法获取 Activity")
            Toast.makeText(context, "投屏初始化失败", Toast.LENGTH_SHORT).show()
            return
        }


        // 获取当前视频信息
        val currentEpisodes = getCurrentEpisodes()
        // Casts the raw list URL of the current episode, not the resolved or filtered one.
        if (currentEpisodes.isNotEmpty() && currentEpisodeIndex < currentEpisodes.size) {
            val episodeTitle = currentEpisodes[currentEpisodeIndex].first
            val videoUrl = currentEpisodes[currentEpisodeIndex].second
            val fullTitle = if (currentVideoTitle.isNotEmpty()) {
                "$currentVideoTitle - $episodeTitle"
            } else {
                episodeTitle
            }

            Log.d(TAG, "📺 投屏视频: $fullTitle")
            Log.d(TAG, "📍 播放地址: $videoUrl")

            // 首次点击时绑定 UPnP 服务并搜索，搜索 3 秒后列出渲染器
            val dlan = dlanManager ?: DlanManager(context).also { dlanManager = it; it.bind { } }
            // The DlanManager is created and bound on the first tap, then reused. Each tap
            // restarts discovery and lists the devices found after a fixed 3000 ms wait.
            dlan.refreshSearch()
            Toast.makeText(context, "正在搜索投屏设备...", Toast.LENGTH_SHORT).show()
            postDelayed({
                val devices = dlan.getDevices()
                if (devices.isEmpty()) {
                    Toast.makeText(context, "未发现可投屏设备", Toast.LENGTH_SHORT).show()
                } else {
                    // The chosen device gets the URL and the title "video - episode", or the
                    // episode name alone when the video title is empty.
                    android.app.AlertDialog.Builder(activity).setTitle("选择投屏设备")
                        .setItems(devices.map { it.name }.toTypedArray()) { _, which -> dlan.castPlay(devices[which], videoUrl, fullTitle) }
                        .show()
                }
            }, 3000)
            return
        }

        // 如果没有视频信息，显示备用方案
        Toast.makeText(context, "暂无可投屏的内容", Toast.LENGTH_SHORT).show()
    }
}
