/*
 * Sets up the app's process-wide services once in onCreate, in a fixed order: crash reporting,
 * memory monitoring, networking, activation, the video player kernel, user data, downloaders,
 * business managers, and finally the data source manager and a UPnP service. Each step catches its
 * own exception, logs it and reports it as non-fatal. A failing manager leaves its field unset
 * while the rest still start; only a UserDataManager failure stops the sequence. Other code
 * reaches the managers through the getter methods, which throw when a field was never set, and
 * onTerminate shuts the managers down one by one.
 */
package com.example.awyy1

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.awyy1.config.VideoCacheConfig
import com.example.awyy1.data.db.DatabaseHelper
import com.example.awyy1.data.manager.DataSourceManager
import com.example.awyy1.data.manager.StatisticsManager
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.ServerSetting
import com.example.awyy1.download.ImageDownloadManager
import com.example.awyy1.download.ThunderDownloadManager
import com.example.awyy1.manager.ActivationManager
import com.example.awyy1.ui.comment.CommentManager
import com.example.awyy1.util.CategoryConfigManager
import com.example.awyy1.util.CrashReporter
import com.example.awyy1.util.MemoryMonitor
import com.example.awyy1.widget.CustomDouyinPlayer
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.cyvolio.downloadlib.XLTaskHelper

import org.vellerio.android.AndroidUpnpServiceImpl

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

/**
 * 应用程序入口类
 * 负责全局初始化工作
 */
class App : Application() {

    companion object {
        private const val TAG = "App"

        /**
         * The pool lives as long as the process and is shared by every RecyclerView that asks for
         * it. View type 0 keeps up to 15 recycled holders, while any other view type uses the
         * library's default limit.
         */
        private val sharedRecycledViewPool = RecyclerView.RecycledViewPool().apply {
            setMaxRecycledViews(0, 15)
        }

        // 全局共享的 RecyclerView 复用池
        fun getSharedRecycledViewPool(): RecyclerView.RecycledViewPool = sharedRecycledViewPool
    }

    /**
     * Stays null when MemoryMonitor construction threw, so every later use goes through ?. and
     * simply skips the status log.
     */
    private var memoryMonitor: MemoryMonitor? = null

    // DatabaseHelper延迟初始化
    val dbHelper by lazy { DatabaseHelper(applicationContext) }

    /**
     * JvmName renames the generated JVM getter so it does not clash with the explicitly declared
     * getUserDataManager() below, which would otherwise have the same JVM signature. The private
     * setter means only initUserDataManager assigns it.
     */
    @get:JvmName("userDataManager") lateinit var userDataManager: UserDataManager private set

    // === 核心数据源管理器 ===
    private var dataSourceManager: DataSourceManager? = null

    // === 管理器实例 ===
    @get:JvmName("statisticsManager") lateinit var statisticsManager: StatisticsManager private set
    /**
     * Stays null if initThunderDownloader throws or onCreate returns before step 6;
     * getVideoDownloadManager() turns that null into an exception instead of handing it out.
     */
    private var videoDownloadManager: ThunderDownloadManager? = null
    private var imageDownloadManager: ImageDownloadManager? = null
    @get:JvmName("commentManager") lateinit var commentManager: CommentManager private set
    @get:JvmName("activationManager") lateinit var activationManager: ActivationManager private set

    // === Getter方法 ===
    fun getUserDataManager(): UserDataManager {
        return userDataManager ?: throw UninitializedPropertyAccessException("lateinit property userDataManager has not been initialized")
    }

    /**
     * Throws rather than returning null, so callers fail at the point of use when
     * initDataSourceManager failed or never ran, for example after onCreate's early return.
     */
    fun getDataSourceManager(): DataSourceManager {
        return dataSourceManager ?: throw UninitializedPropertyAccessException("lateinit property dataSourceManager has not been initialized")
    }

    fun getStatisticsManager(): StatisticsManager {
        return statisticsManager ?: throw UninitializedPropertyAccessException("lateinit property statisticsManager has not been initialized")
    }

    fun getVideoDownloadManager(): ThunderDownloadManager {
        return videoDownloadManager ?: throw UninitializedPropertyAccessException("lateinit property videoDownloadManager has not been initialized")
    }

    fun getImageDownloadManager(): ImageDownloadManager {
        return imageDownloadManager ?: throw UninitializedPropertyAccessException("lateinit property imageDownloadManager has not been initialized")
    }

    fun getCommentManager(): CommentManager {
        return commentManager ?: throw UninitializedPropertyAccessException("lateinit property commentManager has not been initialized")
    }

    fun getActivationManager(): ActivationManager {
        return activationManager ?: throw UninitializedPropertyAccessException("lateinit property activationManager has not been initialized")
    }

    override fun onCreate() {
        super.onCreate()

        Log.i("App", "========== 应用启动 ==========")

        // === 按依赖顺序初始化 ===
        // 1. 基础设施(崩溃收集、内存监控)
        initCrashReporter()
        // Crash reporting is initialised before everything else so that every later catch block
        // can report through it.
        initMemoryMonitor()

        // 2. 网络层
        initApiClient()

        // 3. 认证层
        initActivationManager()

        // 4. 播放器
        initVideoPlayer()

        // 5. 用户数据
        if (!initUserDataManager()) {
            // Returning here skips steps 6 to 8, because the Thunder and comment managers are
            // built with getUserDataManager(). As a result, the download, statistics, comment and
            // data source fields stay unset, and their getters throw.
            Log.e("App", "❌ UserDataManager 初始化失败,应用无法继续")
            return
        }

        // 6. 下载管理器
        initThunderDownloader()
        initImageDownloader()

        // 7. 业务管理器
        initStatisticsManager()
        initCommentManager()
        initCategoryConfig()
        initVideoCacheConfig()

        // 8. 数据源与后台服务
        initDataSourceManager()
        // Recent Android versions throw IllegalStateException when a service is started while the
        // app is in the background. Since the process can be created in the background, the
        // failure is only logged and startup still completes.
        try {
            startService(Intent(this, AndroidUpnpServiceImpl::class.java))
        } catch (e: IllegalStateException) {
            Log.w(TAG, "⚠️ UPnP 服务无法在后台启动", e)
        }

        Log.i("App", "========== 应用启动完成 ==========")
        // A second status log, after all managers exist, shows the memory cost of startup compared
        // with the log written in initMemoryMonitor.
        memoryMonitor?.logMemoryStatus()
    }

    /**
     * 初始化数据源管理器
     */
    private fun initDataSourceManager() {
        try {
            // Obtained through getInstance, so this field holds the same object other code gets
            // from DataSourceManager.getInstance.
            dataSourceManager = DataSourceManager.getInstance(this)
            Log.d(TAG, "✅ DataSourceManager初始化成功")
        } catch (e: Exception) {
            Log.e(TAG, "❌ DataSourceManager初始化失败", e)
            CrashReporter.getInstance()?.reportNonFatalError("App", "DataSourceManager初始化失败", e)
        }
    }

    /**
     * 初始化崩溃收集系统
     */
    private fun initCrashReporter() {
        try {
            // If this throws, the failure is only logged. Every later reportNonFatalError call
            // goes through getInstance()?. and is skipped whenever that returns null.
            CrashReporter.init(
                this,
                ServerSetting.url("https://crashlog.example/crash/crash-report.php")
            )
            Log.d(TAG, "✅ 崩溃收集器初始化成功")
        } catch (e: Exception) {
            Log.e(TAG, "❌ 崩溃收集器初始化失败", e)
        }
    }

    /**
     * 初始化内存监控
     */
    private fun initMemoryMonitor() {
        try {
            memoryMonitor = MemoryMonitor(this)
            memoryMonitor?.logMemoryStatus()

            // 检测是否为低内存设备(memoryClass <= 192MB)
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // memoryClass is the per-app heap limit in megabytes. For example, a 192 MB device
            // registers the extra callback, while a 256 MB device does not, so its trims reach
            // only App.onTrimMemory, which just logs.
            val memoryClass = activityManager.memoryClass  // MB
            if (memoryClass <= 192) {
                Log.w(TAG, "⚠️ 检测到低内存设备 (${memoryClass}MB)，启用激进优化")
                // 在低内存设备上启用更积极的内存清理
                this.registerComponentCallbacks(object : ComponentCallbacks2 {
                    override fun onTrimMemory(level: Int) {
                        // TRIM_MEMORY_RUNNING_LOW is 10, so levels such as RUNNING_CRITICAL (15),
                        // UI_HIDDEN (20) and BACKGROUND (40) clear Glide's memory cache, while
                        // RUNNING_MODERATE (5) does not.
                        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                            Log.w(TAG, "内存不足，清理 Glide 缓存")
                            Glide.get(this@App).clearMemory()
                        }
                    }
                    // Left empty because only memory events matter to this callback.
                    override fun onConfigurationChanged(newConfig: Configuration) {}
                    override fun onLowMemory() {
                        Log.w(TAG, "系统低内存，清理所有缓存")
                        // Unlike onTrimMemory there is no level to check, so every low-memory
                        // signal clears the cache.
                        Glide.get(this@App).clearMemory()
                    }
                })
            }

            Log.d(TAG, "✅ 内存监控器初始化成功")
        } catch (e: Exception) {
            Log.e(TAG, "❌ 内存监控器初始化失败", e)
            CrashReporter.getInstance()?.reportNonFatalError("App", "内存监控器初始化失败", e)
        }
    }

    /**
     * 初始化ApiClient
     */
    private fun initApiClient() {
        try {
            ApiClient.init(this)
            Log.d(TAG, "✅ ApiClient初始化成功")
        } catch (e: Exception) {
            Log.e(TAG, "❌ ApiClient初始化失败", e)
            CrashReporter.getInstance()?.reportNonFatalError("App", "ApiClient初始化失败", e)
        }
    }

    /**
     * 初始化ActivationManager
     */
    private fun initActivationManager() {
        try {
            // If the constructor throws, the lateinit stays unset, and reading activationManager
            // or calling getActivationManager() then throws.
            activationManager = ActivationManager(this)
            Log.d(TAG, "✅ ActivationManager初始化成功")
        } catch (e: Exception) {
            Log.e(TAG, "❌ ActivationManager初始化失败", e)
            CrashReporter.getInstance()?.reportNonFatalError("App", "ActivationManager初始化失败", e)
        }
    }

    /**
     * 初始化视频播放器内核
     */
    private fun initVideoPlayer() {
        try {
            // 设置ExoPlayer为默认播放内核
            PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)

            // 设置渲染模式
            GSYVideoType.setRenderType(GSYVideoType.TEXTURE)

            // 初始化默认内核
            CustomDouyinPlayer.initDefaultKernel()

            // 禁用 GSYVideoPlayer 的缓存系统
            CacheFactory.setCacheManager(null)

            Log.i("App", "✅ 播放器内核初始化成功")
        } catch (e: Exception) {
            Log.e("App", "❌ 播放器内核初始化失败", e)
            CrashReporter.getInstance()?.reportNonFatalError("App", "播放器初始化失败", e)
        }
    }

    /**
     * 初始化用户数据管理器
     * @return 是否初始化成功
     */
    private fun initUserDataManager(): Boolean {
        // Returns a Boolean instead of rethrowing so that onCreate can decide to stop while the
        // failure is still reported.
        return try {
            userDataManager = UserDataManager(this)
            Log.d(TAG, "✅ UserDataManager初始化成功")
            true
        } catch (e: Exception) {
            Log.e(TAG, "❌ UserDataManager初始化失败(致命)", e)
            CrashReporter.getInstance()?.reportNonFatalError("App", "UserDataManager初始化失败", e)
            false
        }
    }

    /**
     * 初始化迅雷下载器
     */
    private fun initThunderDownloader() {
        try {
            // 初始化迅雷SDK
            XLTaskHelper.init(this)
            Log.d(TAG, "✅ Thunder SDK 初始化完成")

            // 创建 ThunderDownloadManager 实例
            videoDownloadManager = ThunderDownloadManager(this, getUserDataManager())
            Log.d(TAG, "✅ ThunderDownloadManager 实例创建完成")

            // The getter cannot throw here because the field was assigned just above. When the SDK
            // reports itself unavailable, the manager is kept but rebuildTaskIdMap is not run.
            if (getVideoDownloadManager().isAvailable()) {
                getVideoDownloadManager().rebuildTaskIdMap()
                Log.d(TAG, "✅ Thunder SDK 可用")
            } else {
                Log.w(TAG, "⚠️ Thunder SDK 不可用")
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ ThunderDownloadManager 初始化失败", e)
            CrashReporter.getInstance()?.reportNonFatalError("App", "Thunder初始化失败", e)
        }
    }

    /**
     * 初始化图片下载管理器
     */
    private fun initImageDownloader() {
        try {
            imageDownloadManager = ImageDownloadManager(this)
            Log.d(TAG, "✅ ImageDownloadManager初始化成功")
        } catch (e: Exception) {
            Log.e(TAG, "❌ ImageDownloadManager初始化失败", e)
            CrashReporter.getInstance()?.reportNonFatalError("App", "ImageDownloadManager初始化失败", e)
        }
    }

    /**
     * 初始化统计管理器
     */
    private fun initStatisticsManager() {
        try {
            // This is the first read of dbHelper, so the lazy delegate creates the DatabaseHelper
            // here using the application context. The default lazy mode is synchronized, so only
            // one instance is ever built.
            statisticsManager = StatisticsManager(this, dbHelper)
            Log.d(TAG, "✅ StatisticsManager初始化成功")
        } catch (e: Exception) {
            Log.e(TAG, "❌ StatisticsManager初始化失败", e)
            CrashReporter.getInstance()?.reportNonFatalError("App", "StatisticsManager初始化失败", e)
        }
    }

    /**
     * 初始化评论管理器
     */
    private fun initCommentManager() {
        try {
            // Built with the same UserDataManager instance the video downloader received.
            commentManager = CommentManager(this, getUserDataManager())
            Log.d(TAG, "✅ CommentManager初始化成功")
        } catch (e: Exception) {
            Log.e(TAG, "❌ CommentManager初始化失败", e)
            CrashReporter.getInstance()?.reportNonFatalError("App", "CommentManager初始化失败", e)
        }
    }

    /**
     * 初始化分类配置管理器
     */
    private fun initCategoryConfig() {
        try {
            // A static init taking this context; on failure the error is reported and the next
            // step still runs.
            CategoryConfigManager.init(this)
            Log.d(TAG, "✅ CategoryConfigManager初始化成功")
        } catch (e: Exception) {
            Log.e(TAG, "❌ CategoryConfigManager初始化失败", e)
            CrashReporter.getInstance()?.reportNonFatalError("App", "CategoryConfigManager初始化失败", e)
        }
    }

    /**
     * 初始化视频缓存配置管理器
     */
    private fun initVideoCacheConfig() {
        try {
            VideoCacheConfig.init(this)
            Log.d(TAG, "✅ VideoCacheConfig初始化成功")
        } catch (e: Exception) {
            Log.e(TAG, "❌ VideoCacheConfig初始化失败", e)
            CrashReporter.getInstance()?.reportNonFatalError("App", "VideoCacheConfig初始化失败", e)
        }
    }

    /**
     * 应用终止时清理资源
     */
    override fun onTerminate() {
        // onTerminate is called only in emulated process environments, so none of this cleanup
        // runs when a real device kills the process.
        super.onTerminate()
        Log.i("App", "========== 应用终止 ==========")

        // 取消注册内存监控
        memoryMonitor?.let {
            try {
                it.unregister()
                Log.d(TAG, "✅ 内存监控器已注销")
            } catch (e: Exception) {
                Log.e(TAG, "❌ 内存监控器注销失败", e)
            }
        }

        // 关闭下载管理器
        videoDownloadManager?.let {
            // Each shutdown has its own try block so one failing manager does not skip the others.
            // The downloaders are shut down before the user data manager they were constructed
            // with is closed.
            try {
                getVideoDownloadManager().shutdown()
                Log.d(TAG, "✅ videoDownloadManager已关闭")
            } catch (e: Exception) {
                Log.e(TAG, "❌ videoDownloadManager关闭失败", e)
            }
        }
        imageDownloadManager?.let {
            try {
                getImageDownloadManager().shutdown()
                Log.d(TAG, "✅ imageDownloadManager已关闭")
            } catch (e: Exception) {
                Log.e(TAG, "❌ imageDownloadManager关闭失败", e)
            }
        }

        // 关闭用户数据管理器
        userDataManager?.let {
            try {
                // Closed after both download managers have been shut down.
                getUserDataManager().close()
                Log.d(TAG, "✅ userDataManager已关闭")
            } catch (e: Exception) {
                Log.e(TAG, "❌ userDataManager关闭失败", e)
            }
        }

        // 关闭统计管理器
        statisticsManager?.let {
            try {
                // Shut down last.
                getStatisticsManager().shutdown()
                Log.d(TAG, "✅ statisticsManager已关闭")
            } catch (e: Exception) {
                Log.e(TAG, "❌ statisticsManager关闭失败", e)
            }
        }
    }

    /**
     * 低内存警告
     * 触发时立即记录当前内存状态
     */
    override fun onLowMemory() {
        // Only logs here; clearing Glide's cache happens in the callback that initMemoryMonitor
        // registers on low-memory devices.
        super.onLowMemory()
        Log.w("App", "⚠️ 系统低内存警告!")
        memoryMonitor?.logMemoryStatus()
    }

    /**
     * 内存修剪
     * 当系统需要内存时,会按级别调用
     */
    override fun onTrimMemory(level: Int) {
        // Only logs the level; no cache is released at this point.
        super.onTrimMemory(level)
        Log.d(TAG, "内存修剪级别: $level")
    }

}
