package com.example.awyy1.ui.activity

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.awyy1.databinding.ActivityWebviewBinding
import com.example.awyy1.databinding.BottomSheetMenuBinding
import com.example.awyy1.widget.AdaptiveWatermarkPlayer
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 内置浏览器
 *
 * Extras: extra_url (the page opened first, also the menu's home page), extra_title. Every sub-resource
 * the page requests is matched against [VideoUrlPatterns]; a candidate is checked by its Content-Type
 * (ShouldInterceptRequestTask / IsVideoCheck), and a real video is played over the page in an
 * [AdaptiveWatermarkPlayer] with the page's referer, user agent and cookies.
 */
class WebViewActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "WebViewActivity"
        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"
    }

    lateinit var binding: ActivityWebviewBinding

    /** Set once a video is found: the page stops loading and no further request is checked until the player closes. */
    @Volatile
    var shouldStopWebViewLoading = false

    private val videoUrlPatterns = VideoUrlPatterns()
    private val checkedUrls: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    private val httpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }
    private var homeUrl = ""
    private var pageTitle = ""
    @Volatile
    private var currentPageUrl = ""
    private var userAgent = ""
    private var nightMode = false
    private var videoPlayer: AdaptiveWatermarkPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        homeUrl = intent.getStringExtra(EXTRA_URL).orEmpty()
        pageTitle = intent.getStringExtra(EXTRA_TITLE).orEmpty()

        setupWebView()
        binding.btnBack.setOnClickListener { handleBack() }
        binding.btnRefresh.setOnClickListener { binding.webview.reload() }
        binding.btnMenu.setOnClickListener { showBottomMenu() }
        onBackPressedDispatcher.addCallback(this) { handleBack() }

        currentPageUrl = homeUrl
        updateAddressBar(homeUrl)
        binding.webview.loadUrl(homeUrl)
    }

    private fun setupWebView() {
        binding.webview.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
        }
        userAgent = binding.webview.settings.userAgentString.orEmpty()

        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                if (shouldStopWebViewLoading) {
                    view.stopLoading()
                    return
                }
                currentPageUrl = url
                updateAddressBar(url)
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                binding.progressBar.visibility = View.GONE
                view.title?.takeIf { it.isNotBlank() }?.let { pageTitle = it }
                if (nightMode) applyNightMode()
            }

            /** Runs on a WebView thread for every request of the page. */
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                val url = request.url.toString()
                if (!shouldStopWebViewLoading && !request.isForMainFrame &&
                    videoUrlPatterns.isPotentialVideoUrl(url) && checkedUrls.add(url)
                ) {
                    lifecycleScope.launch { ShouldInterceptRequestTask(this@WebViewActivity, url).execute() }
                }
                return super.shouldInterceptRequest(view, request)
            }
        }
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.progressBar.progress = newProgress
                binding.progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                if (!title.isNullOrBlank()) pageTitle = title
            }
        }
    }

    private fun updateAddressBar(url: String) {
        binding.urlText.text = url
        binding.lockIcon.visibility = if (url.startsWith("https://")) View.VISIBLE else View.GONE
    }

    /**
     * A video is a successful response whose Content-Type is video/ * or an HLS playlist (or a byte
     * stream under a video file name). Blocks on the network.
     */
    fun checkIfRealVideo(url: String): Boolean {
        return try {
            val request = Request.Builder().url(url).head()
                .header("User-Agent", userAgent)
                .header("Referer", currentPageUrl)
                .build()
            httpClient.newCall(request).execute().use { response ->
                val type = response.header("Content-Type").orEmpty().lowercase()
                response.isSuccessful && (type.startsWith("video/") || type.contains("mpegurl") ||
                    type.contains("octet-stream") && videoUrlPatterns.isDirectVideoUrl(url))
            }
        } catch (e: Exception) {
            Log.w(TAG, "视频检测失败: $url", e)
            false
        }
    }

    /**
     * Plays [videoUrl] over the page with the page's title, referer, user agent and cookies.
     */
    fun extractPageInfoAndPlay(videoUrl: String) {
        val pageUrl = binding.webview.url ?: currentPageUrl
        val title = binding.webview.title?.takeIf { it.isNotBlank() } ?: pageTitle
        val headers = mutableMapOf("Referer" to pageUrl, "User-Agent" to userAgent)
        CookieManager.getInstance().getCookie(pageUrl)?.let { headers["Cookie"] = it }
        Log.d(TAG, "▶ 播放: $videoUrl (页面: $title)")

        val player = videoPlayer ?: AdaptiveWatermarkPlayer(this).also {
            binding.root.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            videoPlayer = it
        }
        player.playVideo(videoUrl, title, true, headers)
    }

    private fun closePlayer() {
        videoPlayer?.let {
            it.release()
            binding.root.removeView(it)
        }
        videoPlayer = null
        shouldStopWebViewLoading = false
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    private fun handleBack() {
        when {
            videoPlayer != null -> closePlayer()
            binding.webview.canGoBack() -> binding.webview.goBack()
            else -> finish()
        }
    }

    private fun showBottomMenu() {
        val dialog = BottomSheetDialog(this)
        val menu = BottomSheetMenuBinding.inflate(layoutInflater)
        dialog.setContentView(menu.root)

        menu.switchNightMode.isChecked = nightMode
        menu.switchNightMode.setOnCheckedChangeListener { _, checked ->
            nightMode = checked
            applyNightMode()
        }
        menu.menuNightMode.setOnClickListener { menu.switchNightMode.toggle() }
        menu.menuWebHome.setOnClickListener {
            dialog.dismiss()
            binding.webview.loadUrl(homeUrl)
        }
        menu.menuClearCache.setOnClickListener {
            ClearCacheTask(this).execute()
            Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show()
            lifecycleScope.launch { ShowBottomMenuTask(menu.tvCacheSize, this@WebViewActivity).execute() }
        }
        menu.menuExit.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        menu.btnCancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
        lifecycleScope.launch { ShowBottomMenuTask(menu.tvCacheSize, this@WebViewActivity).execute() }
    }

    /** Dark pages by inverting the page's colours (pictures keep their hue). */
    private fun applyNightMode() {
        val filter = if (nightMode) "invert(1) hue-rotate(180deg)" else ""
        binding.webview.evaluateJavascript("document.documentElement.style.filter='$filter'", null)
    }

    /** Size of the app's cache directory, where the WebView keeps its cache. */
    fun calculateCacheSize(): Long = cacheDir.walkBottomUp().filter { it.isFile }.sumOf { it.length() }

    fun formatFileSize(size: Long): String = Formatter.formatFileSize(this, size)

    fun deleteDir(dir: File?): Boolean = dir?.deleteRecursively() ?: false

    override fun onPause() {
        super.onPause()
        videoPlayer?.onVideoPause()
        binding.webview.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webview.onResume()
    }

    override fun onDestroy() {
        videoPlayer?.release()
        binding.webview.destroy()
        super.onDestroy()
    }
}
