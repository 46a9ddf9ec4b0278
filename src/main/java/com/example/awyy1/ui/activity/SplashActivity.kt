/*
 * Runs the launch screen: it plays looping decorative animations, then after a 1.5 s delay drives
 * a progress bar while it checks for an app update and, once that is settled, the device's
 * activation state. It then replaces itself with either the main screen or the activation screen.
 * The update step uses UpdateManager's silent check: a forced update shows a non-cancellable
 * dialog with no path to the activation step, while an optional one can be skipped. Two sources
 * both call updateProgress and share currentProgress: a 3 s 0–100 animator and short catch-up
 * animations from updateLoadingStatus. Each infinite animator is stored in loopAnimators so
 * onDestroy can cancel them together.
 */
package com.example.awyy1.ui.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.manager.ActivationManager
import com.example.awyy1.manager.UpdateInfo
import com.example.awyy1.ui.MainActivity
import com.example.awyy1.utils.UpdateManager
import kotlinx.coroutines.launch

/**
 * 启动页
 *
 * 流程：
 * 1. 启动时先检查更新
 * 2. 强制更新：阻止用户进入，必须更新
 * 3. 可选更新：允许跳过
 * 4. 更新检查完成后再检查激活状态
 */
class SplashActivity : AppCompatActivity() {

    companion object {
        /**
         * Log tag used by every Log call in this class.
         */
        private const val TAG = "SplashActivity"
        /**
         * Milliseconds that onCreate waits before starting the check flow, so the intro animations
         * play first.
         */
        private const val SPLASH_DELAY = 1500L
    }

    private lateinit var activationManager: ActivationManager
    private lateinit var updateManager: UpdateManager
    private lateinit var progressBar: ProgressBar
    private lateinit var progressText: TextView
    private lateinit var loadingText: TextView

    /**
     * Set once the first update check begins, so a second call to checkForUpdate returns
     * immediately.
     */
    private var isCheckingUpdate = false
    /**
     * Last value passed to updateProgress, used by updateLoadingStatus as the starting point of
     * its catch-up animation.
     */
    private var currentProgress = 0

    // 循环动画，销毁时统一停止
    private val loopAnimators = mutableListOf<ObjectAnimator>()

    // 进度动画器
    private val progressAnimator: ValueAnimator by lazy {
        // Created lazily on first use in startCheckFlow. It is paused while an update dialog is
        // open and resumed only when an optional update is skipped.
        ValueAnimator.ofInt(0, 100).apply {
            duration = 3000
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Int
                updateProgress(progress)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupImmersiveMode()
        setContentView(R.layout.activity_splash)

        // Takes the shared instance from the App class rather than creating one, so activation
        // state stays consistent with the rest of the app.
        activationManager = (application as App).activationManager
        updateManager = UpdateManager(this)

        // Views must be bound before the delayed startCheckFlow runs, because updateProgress
        // writes to them.
        initViews()
        startAdvancedAnimations()

        // The posted runnable is not tied to the lifecycle, so startCheckFlow runs 1500 ms later
        // on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({
            startCheckFlow()
        }, SPLASH_DELAY)

        checkPermissions()
    }

    private fun setupImmersiveMode() {
        window.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30+, content is drawn behind the system bars, and clearing
                // APPEARANCE_LIGHT_STATUS_BARS (value 0 under that mask) gives light status-bar
                // icons.
                setDecorFitsSystemWindows(false)
                statusBarColor = Color.TRANSPARENT
                decorView.windowInsetsController?.setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else {
                // Pre-API-30 equivalent: the layout extends under the status bar while keeping
                // stable insets.
                @Suppress("DEPRECATION")
                decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        )
                statusBarColor = Color.TRANSPARENT
            }
        }
    }

    private fun initViews() {
        loadingText = findViewById(R.id.loadingText)
        progressText = findViewById(R.id.progressText)
        progressBar = findViewById(R.id.progressBar)
    }

    private fun startAdvancedAnimations() {
        val glowRing1 = findViewById<View>(R.id.glowRing1)
        val glowRing2 = findViewById<View>(R.id.glowRing2)

        // 光晕环动画
        loopAnimators += ObjectAnimator.ofFloat(glowRing1, "scaleX", 1f, 1.2f, 1f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }

        loopAnimators += ObjectAnimator.ofFloat(glowRing1, "scaleY", 1f, 1.2f, 1f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }

        loopAnimators += ObjectAnimator.ofFloat(glowRing1, "alpha", 0.6f, 0.3f, 0.6f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            start()
        }

        loopAnimators += ObjectAnimator.ofFloat(glowRing2, "scaleX", 1.2f, 1f, 1.2f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }

        loopAnimators += ObjectAnimator.ofFloat(glowRing2, "scaleY", 1.2f, 1f, 1.2f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }

        loopAnimators += ObjectAnimator.ofFloat(glowRing2, "alpha", 0.4f, 0.2f, 0.4f).apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            start()
        }

        // Logo动画
        val logoCard = findViewById<View>(R.id.logoCard)
        // One full turn every 8 s. A linear interpolator keeps the speed constant, so there is no
        // pause at the 360°→0° wrap.
        loopAnimators += ObjectAnimator.ofFloat(logoCard, "rotation", 0f, 360f).apply {
            duration = 8000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }

        loopAnimators += ObjectAnimator.ofFloat(logoCard, "scaleX", 1f, 1.05f, 1f).apply {
            duration = 3000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }

        loopAnimators += ObjectAnimator.ofFloat(logoCard, "scaleY", 1f, 1.05f, 1f).apply {
            duration = 3000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }

        // 文字动画
        val appNameText = findViewById<TextView>(R.id.appNameText)
        // Fades the name in once over 1 s. Only then is the infinite pulse created and added to
        // loopAnimators, so it can still be cancelled in onDestroy.
        appNameText.animate()
            .alpha(1f)
            .setDuration(1000)
            .withEndAction {
                loopAnimators += ObjectAnimator.ofFloat(appNameText, "alpha", 1f, 0.75f, 1f).apply {
                    duration = 2000
                    repeatCount = ObjectAnimator.INFINITE
                    interpolator = AccelerateDecelerateInterpolator()
                    start()
                }
            }
            .start()

        findViewById<TextView>(R.id.subtitleText)
            .animate()
            .alpha(1f)
            .setDuration(1000)
            .setStartDelay(300)
            .start()
    }

    /**
     * Each call starts a fresh 300 ms animation from the bar's current value to the new one. The
     * label is chosen by thresholds: for example, 45 is not below 30 but is below 60, so it shows
     * the update-check text, and 95 shows the final text.
     */
    private fun updateProgress(progress: Int) {
        currentProgress = progress
        val animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.progress, progress)
        animator.duration = 300
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()

        progressText.text = "${progress}%"

        loadingText.text = when {
            progress < 30 -> "正在初始化系统..."
            progress < 60 -> "正在检查更新..."
            progress < 90 -> "正在验证激活状态..."
            else -> "即将完成..."
        }
    }

    /**
     * 启动检查流程
     */
    private fun startCheckFlow() {
        // Starts the overall 0→100 fill and the update check at the same moment. Both then write
        // to the bar until the check result pauses or outlives the animator.
        progressAnimator.start()
        checkForUpdate()
    }

    /**
     * 第一步：检查更新（静默检查版）
     */
    private fun checkForUpdate() {
        // Guards against running the update check twice. The flag is never cleared here.
        if (isCheckingUpdate) return
        isCheckingUpdate = true

        updateLoadingStatus("正在检查更新...", 20)
        Log.d(TAG, "【第1步】检查更新...")

        updateManager.silentCheckForUpdate { hasUpdate, isForceUpdate, updateInfo ->
            Log.d(TAG, "更新检查结果 - 有更新: $hasUpdate, 强制更新: $isForceUpdate")

            // A result with hasUpdate true but a null updateInfo is treated like no update and
            // goes straight to the activation check.
            if (hasUpdate && updateInfo != null) {
                // Freezes the background fill so the bar holds steady while the dialog waits for
                // the user.
                progressAnimator.pause()

                if (isForceUpdate) {
                    Log.i(TAG, "⚠️ 检测到强制更新")
                    updateLoadingStatus("发现新版本，需要更新", 50)
                    showForceUpdateDialog(updateInfo)
                } else {
                    Log.i(TAG, "发现可选更新")
                    updateLoadingStatus("发现可选更新", 50)
                    showOptionalUpdateDialog(updateInfo)
                }
            } else {
                Log.d(TAG, "✅ 没有更新，继续检查激活")
                updateLoadingStatus("检查完成，正在验证...", 60)
                checkActivationStatus()
            }
        }
    }

    private fun updateLoadingStatus(text: String, targetProgress: Int) {
        // Posted to the UI thread because callers include update and coroutine callbacks. The
        // progress only animates upward: with currentProgress at 55 and a target of 50, only the
        // text changes. Each frame of the animation goes through updateProgress, which replaces
        // the text with the threshold label for that value.
        runOnUiThread {
            loadingText.text = text
            val start = currentProgress
            if (targetProgress > start) {
                val animator = ValueAnimator.ofInt(start, targetProgress)
                animator.duration = 500
                animator.addUpdateListener { a: ValueAnimator ->
                    updateProgress(a.animatedValue as Int)
                }
                animator.start()
            }
        }
    }

    private fun showForceUpdateDialog(updateInfo: UpdateInfo) {
        val message = buildString {
            append("检测到新版本 ${updateInfo.versionName}\n\n")
            append(updateInfo.updateLog)
            append("\n\n")
            updateInfo.fileSize?.let {
                // Converts bytes to megabytes by dividing by 1024 twice, so 10,485,760 bytes shows
                // as 10MB.
                append("安装包大小: ${it / 1024 / 1024}MB\n")
            }
            append("\n⚠️ 此版本为强制更新")
        }

        // setCancelable(false) blocks dismissal by Back or an outside tap. Neither button here
        // calls checkActivationStatus, so the user cannot reach the next step from this dialog.
        AlertDialog.Builder(this)
            .setTitle("发现新版本")
            .setMessage(message)
            .setPositiveButton("立即更新") { _, _ ->
                updateLoadingStatus("正在下载更新...", 70)
                updateManager.startDownloadUpdate(updateInfo)
            }
            .setNeutralButton("更多方式") { _, _ ->
                showForceUpdateDialog(updateInfo)
                // Clicking a dialog button dismisses it, so the force dialog is shown again first
                // and stays under the options list.
                showUpdateMoreActions(updateInfo.downloadUrl)
            }
            .setCancelable(false) // 禁止取消
            .show()
    }

    /**
     * Same content as the forced dialog without the warning line. Both the "later" button and
     * cancelling resume the progress fill and continue to the activation check.
     */
    private fun showOptionalUpdateDialog(updateInfo: UpdateInfo) {
        val message = buildString {
            append("检测到新版本 ${updateInfo.versionName}\n\n")
            append(updateInfo.updateLog)
            updateInfo.fileSize?.let {
                append("\n\n安装包大小: ${it / 1024 / 1024}MB")
            }
        }

        AlertDialog.Builder(this)
            .setTitle("发现新版本")
            .setMessage(message)
            .setPositiveButton("立即更新") { _, _ ->
                updateLoadingStatus("正在下载更新...", 70)
                updateManager.startDownloadUpdate(updateInfo)
            }
            .setNeutralButton("更多方式") { _, _ ->
                showOptionalUpdateDialog(updateInfo)
                showUpdateMoreActions(updateInfo.downloadUrl)
            }
            .setNegativeButton("稍后更新") { _, _ ->
                progressAnimator.resume()
                checkActivationStatus()
            }
            .setOnCancelListener {
                progressAnimator.resume()
                checkActivationStatus()
            }
            .show()
    }

    /**
     * 第二步：检查激活状态
     */
    private fun checkActivationStatus() {
        // The activation check runs in this order: local flag, then database lookup, then
        // navigation after a 500 ms delay. Any exception sends the user to the activation screen
        // after 1000 ms.
        updateLoadingStatus("正在验证激活状态...", 70)
        Log.d(TAG, "【第2步】检查激活状态...")

        // lifecycleScope ties the suspend calls below to this activity, so the coroutine is
        // cancelled when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val isActivated = activationManager.isActivated()
                Log.d(TAG, "本地激活状态: $isActivated")

                if (isActivated) {
                    Log.i(TAG, "✅ 本地已激活")
                    updateLoadingStatus("验证成功，正在进入...", 100)
                    Handler(Looper.getMainLooper()).postDelayed({
                        navigateToMain()
                    }, 500)
                    // Returns early so the database lookup runs only when the local flag is false.
                    return@launch
                }

                updateLoadingStatus("正在验证设备...", 80)
                // Returns whether the device is known along with its device code. The code is
                // stored by markAsActivated so that the next launch passes the local check.
                val (exists, deviceCode) = activationManager.checkDeviceInDatabase()

                if (exists) {
                    Log.i(TAG, "✅ 设备已在数据库中")
                    activationManager.markAsActivated(deviceCode)
                    updateLoadingStatus("验证成功，正在进入...", 100)
                    Handler(Looper.getMainLooper()).postDelayed({
                        navigateToMain()
                    }, 500)
                } else {
                    Log.i(TAG, "⚠️ 设备未激活")
                    updateLoadingStatus("需要激活设备", 100)
                    Handler(Looper.getMainLooper()).postDelayed({
                        navigateToActivation()
                    }, 500)
                }
            } catch (e: Exception) {
                Log.e(TAG, "❌ 检查激活失败: ${e.message}", e)
                updateLoadingStatus("验证失败，请重试", 100)
                Handler(Looper.getMainLooper()).postDelayed({
                    navigateToActivation()
                }, 1000)
            }
        }
    }

    /**
     * 导航到主页（带过渡动画）
     */
    private fun navigateToMain() {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK makes the main screen the only activity in its task, so Back
        // cannot return to the splash.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    /**
     * 导航到激活页（带过渡动画）
     */
    private fun navigateToActivation() {
        // Uses the same task-clearing flags as navigateToMain.
        val intent = Intent(this@SplashActivity, ActivationActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    private fun checkPermissions() {
        // Storage write permission is requested only below API 30, with request code 100. The
        // check flow does not wait for the answer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    100
                )
            }
        }
    }

    /**
     * The empty override consumes Back, so the user cannot leave during checks or dialogs.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 不允许返回
    }

    override fun onDestroy() {
        super.onDestroy()
        // 停止动画
        progressAnimator.cancel()
        // Cancels every infinite animator that was started, including the name pulse if its
        // fade-in had finished, and then empties the list.
        loopAnimators.forEach { it.cancel() }
        loopAnimators.clear()
    }

    // ==================== 更新更多方式 ====================

    private fun openDownloadUrlInBrowser(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Wrapping the intent in a chooser asks the user which app opens the link. Any
            // exception, such as having no app to handle it, is caught and reported with a toast.
            startActivity(Intent.createChooser(intent, "选择浏览器打开"))
        } catch (e: Exception) {
            Toast.makeText(this, "无法打开浏览器", Toast.LENGTH_SHORT).show()
            Log.e(TAG, "openDownloadUrlInBrowser error", e)
        }
    }

    private fun copyDownloadUrl(url: String) {
        try {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Puts the URL on the clipboard as plain text under the label "apk_download_url".
            val clip = ClipData.newPlainText("apk_download_url", url)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "下载地址已复制", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(this, "复制失败", Toast.LENGTH_SHORT).show()
            Log.e(TAG, "copyDownloadUrl error", e)
        }
    }

    private fun showUpdateMoreActions(updateUrl: String) {
        val actions = arrayOf(
            "用浏览器打开下载地址",
            "复制下载地址"
        )

        AlertDialog.Builder(this)
            .setTitle("更多方式")
            .setItems(actions) { _, which ->
                when (which) {
                    // Indices match the order of the actions array: 0 opens the browser and 1
                    // copies the URL.
                    0 -> openDownloadUrlInBrowser(updateUrl)
                    1 -> copyDownloadUrl(updateUrl)
                }
            }
            .show()
    }
}
