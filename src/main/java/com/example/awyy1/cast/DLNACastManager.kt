/*
 * Guides the user from one cast request to one of four hand-off routes for a video URL, none of
 * which talks to a receiver directly. cast first requires a Wi-Fi or Ethernet transport, then
 * checks whether Wi-Fi looks joined, and only then shows the option list; a failed local-network
 * check shows a warning that can still lead to the same list. Each route either starts another app
 * or settings screen through an intent, or copies the URL to the clipboard, and the caller's
 * onPause runs only after a chooser has been started. Every dialog is built on the constructor's
 * context, so that context must be able to show windows, such as an Activity. searchDLNADevices
 * runs apart from this flow, on the owner's lifecycle scope.
 */
package com.example.awyy1.cast

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * DLNA 投屏管理器 - 智能投屏方案
 *
 * 投屏方案：
 * 1. ✅ 系统分享 + 播放器投屏（智能选择）
 * 2. ✅ 直接使用播放器的投屏功能
 * 3. ✅ 系统无线投屏设置
 * 4. ✅ 复制链接手动投屏
 */
class DLNACastManager(private val context: Context) {

    companion object {
        /**
         * Shared by every log line in this class, so the whole cast flow can be filtered by one
         * tag.
         */
        private const val TAG = "DLNACastManager"
    }

    /**
     * Within this class it appears only as the element type of the list that searchDLNADevices
     * hands to its callback.
     */
    data class DLNADevice(
        val name: String,
        val ipAddress: String,
        val port: Int,
        val manufacturer: String
    )

    /**
     * 投屏入口
     */
    fun cast(
        activity: Activity,
        videoUrl: String,
        videoTitle: String,
        onPause: () -> Unit = {}
    ) {
        // The checks below run in order, and each failing check ends the call after showing its
        // own dialog, so the option list is reached directly only when both pass.
        Log.d(TAG, "========== 开始投屏流程 ==========")
        Log.d(TAG, "视频标题: $videoTitle")
        Log.d(TAG, "视频URL: $videoUrl")

        // 检查网络连接
        if (!isNetworkConnected()) {
            // No connectivity is a hard stop: this dialog offers Wi-Fi settings and never leads on
            // to the option list.
            showNetworkError()
            return
        }

        // 检查是否在局域网
        if (!isInLocalNetwork()) {
            // This warning is soft: its positive button opens the same option list with the same
            // arguments.
            showLocalNetworkWarning(activity, videoUrl, videoTitle, onPause)
            return
        }

        // 显示投屏选项
        showCastOptions(activity, videoUrl, videoTitle, onPause)
    }

    /**
     * 检查网络连接
     */
    private fun isNetworkConnected(): Boolean {
        return try {
            // A missing service counts as not connected, which stops the cast flow.
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false

            // With no active network the capabilities can be null, and each safe call below then
            // compares null with true, giving false.
            val network = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(network)

            val hasWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
            val hasEthernet = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
            // Only these two transports count, so a device on mobile data alone fails here and
            // sees the network error.
            val isConnected = hasWifi || hasEthernet

            Log.d(TAG, "✅ 网络连接状态: $isConnected")
            Log.d(TAG, "   WiFi: ${capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)}")
            Log.d(TAG, "   以太网: ${capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)}")

            isConnected
        } catch (e: Exception) {
            Log.e(TAG, "❌ 检查网络失败", e)
            // Any exception counts as connected, so the flow moves on to the local-network check
            // instead of stopping.
            true
        }
    }

    /**
     * 智能检测局域网状态
     */
    private fun isInLocalNetwork(): Boolean {
        return try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager

            if (wifiManager == null) {
                Log.w(TAG, "⚠️ 无法获取 WifiManager")
                // Without a WifiManager the check passes and the option list is shown.
                return true
            }

            val isWifiEnabled = wifiManager.isWifiEnabled
            Log.d(TAG, "WiFi 开关状态: $isWifiEnabled")

            if (!isWifiEnabled) {
                // Wi-Fi switched off fails this check even when Ethernet passed the connectivity
                // check, which leads to the soft warning rather than the hard stop.
                return false
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Log.d(TAG, "✅ Android 10+ WiFi 已开启，假定在局域网")
                // From Android 10 the enabled switch alone is accepted; the connection info below
                // is read only on older versions.
                return true
            }

            val wifiInfo = wifiManager.connectionInfo
            // A networkId of -1 means Wi-Fi is on but no network is joined, giving false and the
            // warning; a null info is treated as joined.
            val isConnected = wifiInfo == null || wifiInfo.networkId != -1

            Log.d(TAG, "WiFi 连接状态: $isConnected")

            isConnected
        } catch (e: Exception) {
            Log.e(TAG, "❌ 检查局域网失败", e)
            // Exceptions pass the check, matching the connectivity check's fallback.
            true
        }
    }

    private fun showNetworkError() {
        AlertDialog.Builder(context)
            .setTitle("⚠️ 网络未连接")
            .setMessage("投屏需要连接到 WiFi 或以太网络。\n\n请检查：\n• WiFi 是否已开启\n• 是否已连接到网络\n• 网络连接是否正常")
            .setPositiveButton("知道了", null)
            .setNegativeButton("打开 WiFi 设置") { _, _ ->
                openWifiSettings()
            }
            .show()
    }

    private fun showLocalNetworkWarning(
        activity: Activity,
        videoUrl: String,
        videoTitle: String,
        onPause: () -> Unit
    ) {
        // The neutral button only closes the dialog, so neither onPause nor any intent runs.
        AlertDialog.Builder(context)
            .setTitle("⚠️ 未连接到局域网")
            .setMessage("投屏功能需要手机和电视连接到同一个 WiFi 网络。\n\n请确保：\n• 手机已连接 WiFi\n• 电视/盒子已连接 WiFi\n• 两者在同一个路由器下\n\n是否仍要尝试投屏？")
            .setPositiveButton("继续投屏") { _, _ ->
                showCastOptions(activity, videoUrl, videoTitle, onPause)
            }
            .setNegativeButton("打开 WiFi 设置") { _, _ ->
                openWifiSettings()
            }
            .setNeutralButton("取消", null)
            .show()
    }

    /**
     * 显示投屏选项 - 智能投屏
     */
    private fun showCastOptions(
        activity: Activity,
        videoUrl: String,
        videoTitle: String,
        onPause: () -> Unit
    ) {
        // Row order here must match the indices in the when block below; reordering one without
        // the other sends taps to the wrong route.
        val options = arrayOf(
            "📺 智能投屏（推荐）",
            "🎬 使用播放器投屏",
            "📱 系统无线投屏",
            "🔗 复制链接手动投屏"
        )

        AlertDialog.Builder(context)
            .setTitle("选择投屏方式")
            .setItems(options) { _, which ->
                when (which) {
                    0 -> castViaSystemShare(activity, videoUrl, videoTitle, onPause)
                    1 -> castViaPlayer(activity, videoUrl, videoTitle, onPause)
                    2 -> castViaSystemCast(activity)
                    3 -> copyUrlForManualCast(videoUrl, videoTitle)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * 方式1: 系统分享投屏（智能选择模式）
     */
    private fun castViaSystemShare(
        activity: Activity,
        videoUrl: String,
        videoTitle: String,
        onPause: () -> Unit
    ) {
        try {
            Log.d(TAG, "🚀 启动智能投屏")

            // The URL travels as text rather than as intent data, and the title is sent as both
            // title and subject so apps reading either one get it.
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "video/*"
                putExtra(Intent.EXTRA_TEXT, videoUrl)
                putExtra(Intent.EXTRA_TITLE, videoTitle)
                putExtra(Intent.EXTRA_SUBJECT, videoTitle)

                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // 检查是否有支持的应用
            if (shareIntent.resolveActivity(activity.packageManager) != null) {
                val chooser = Intent.createChooser(shareIntent, "投屏到...")
                activity.startActivity(chooser)
                // onPause runs as soon as startActivity returns, not when an app is picked, so the
                // caller pauses even if the user dismisses the chooser.
                onPause()

                Toast.makeText(context, "请选择投屏设备或应用", Toast.LENGTH_SHORT).show()
                Log.d(TAG, "✅ 智能投屏启动成功")
            } else {
                Log.w(TAG, "⚠️ 未找到支持的应用")
                showInstallDLNAAppDialog()
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ 智能投屏失败", e)
            // A failure in startActivity lands here before onPause, so the caller keeps playing
            // and only a toast appears.
            Toast.makeText(context, "启动失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 方式2: 播放器投屏（智能选择）
     */
    private fun castViaPlayer(
        activity: Activity,
        videoUrl: String,
        videoTitle: String,
        onPause: () -> Unit
    ) {
        try {
            Log.d(TAG, "🚀 启动播放器投屏")

            val intent = Intent(Intent.ACTION_VIEW).apply {
                // Here the URL is the intent data with a video type, so only apps that view video
                // URIs of that scheme can resolve it; Uri.parse does no validation.
                setDataAndType(Uri.parse(videoUrl), "video/*")
                // These plain-key extras ride along for whichever player is chosen; resolution
                // does not depend on them.
                putExtra("title", videoTitle)
                putExtra("forcename", videoTitle)
                putExtra("filename", videoTitle)
                putExtra("return_result", true)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            if (intent.resolveActivity(activity.packageManager) != null) {
                val chooser = Intent.createChooser(intent, "选择播放器或投屏设备")
                activity.startActivity(chooser)
                onPause()

                Toast.makeText(context, "提示：选择支持投屏的播放器（如VLC、MX Player）", Toast.LENGTH_LONG).show()
                Log.d(TAG, "✅ 播放器投屏启动成功")
            } else {
                Log.w(TAG, "⚠️ 未找到支持的播放器")
                showInstallPlayerDialog()
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ 播放器投屏失败", e)
            Toast.makeText(context, "启动失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 方式3: 系统无线投屏
     */
    private fun castViaSystemCast(activity: Activity) {
        try {
            Log.d(TAG, "🚀 打开系统投屏设置")

            // The cast settings screen is absent on some devices, so it is resolved before
            // starting.
            val castIntent = Intent(Settings.ACTION_CAST_SETTINGS)
            if (castIntent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(castIntent)
                Toast.makeText(context, "在投屏设置中连接设备后，返回继续播放", Toast.LENGTH_LONG).show()
            } else {
                // The display settings fallback is started without resolving; if it also fails,
                // the catch below shows a toast.
                val displayIntent = Intent(Settings.ACTION_DISPLAY_SETTINGS)
                activity.startActivity(displayIntent)
                Toast.makeText(context, "请在显示设置中找到【无线投屏】选项", Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ 打开投屏设置失败", e)
            Toast.makeText(context, "无法打开投屏设置", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 方式4: 复制链接手动投屏
     */
    private fun copyUrlForManualCast(videoUrl: String, videoTitle: String) {
        try {
            Log.d(TAG, "📋 复制投屏链接")

            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // The label only describes the clip; what gets pasted is the bare URL.
            val clip = ClipData.newPlainText("视频链接", videoUrl)
            clipboard?.setPrimaryClip(clip)

            // trimIndent strips the common leading indentation of the raw string, so the dialog
            // shows the steps flush left.
            AlertDialog.Builder(context)
                .setTitle("✅ 链接已复制")
                .setMessage("""
                    视频标题：$videoTitle
                    
                    📱 使用方法：
                    
                    1️⃣ 在智能电视上打开支持的播放器
                    2️⃣ 选择"网络播放"或"URL播放"
                    3️⃣ 粘贴刚才复制的链接
                    4️⃣ 开始播放
                    
                    📺 推荐电视端应用：
                    • VLC for Android TV
                    • Kodi
                    • MX Player
                    • 当贝播放器
                    • 小白文件管理器（自带播放器）
                """.trimIndent())
                .setPositiveButton("知道了", null)
                .show()

            Toast.makeText(context, "视频链接已复制", Toast.LENGTH_SHORT).show()
            Log.d(TAG, "✅ 链接复制成功")
        } catch (e: Exception) {
            Log.e(TAG, "❌ 复制链接失败", e)
            Toast.makeText(context, "复制失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reached only from castViaSystemShare when no app handles the send intent.
     */
    private fun showInstallDLNAAppDialog() {
        AlertDialog.Builder(context)
            .setTitle("未找到支持投屏的应用")
            .setMessage("""
                建议安装以下应用以支持投屏：
                
                📱 手机端：
                • BubbleUPnP（推荐）
                • AllCast
                • LocalCast
                
                📺 电视端：
                • Kodi
                • VLC for Android TV
                • 当贝播放器
            """.trimIndent())
            .setPositiveButton("知道了", null)
            .show()
    }

    /**
     * Reached only from castViaPlayer when no app can view the URL.
     */
    private fun showInstallPlayerDialog() {
        AlertDialog.Builder(context)
            .setTitle("未找到支持的播放器")
            .setMessage("""
                建议安装以下支持投屏的播放器：
                
                • VLC（强烈推荐）
                • MX Player
                • Kodi
                • nPlayer
            """.trimIndent())
            .setPositiveButton("知道了", null)
            .show()
    }

    private fun openWifiSettings() {
        try {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            // NEW_TASK lets this start from a non-Activity context, unlike the cast routes that
            // start from the activity argument.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "❌ 打开 WiFi 设置失败", e)
            Toast.makeText(context, "无法打开设置", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 搜索 DLNA 设备
     */
    fun searchDLNADevices(
        lifecycleOwner: androidx.lifecycle.LifecycleOwner,
        onDevicesFound: (List<DLNADevice>) -> Unit
    ) {
        // The coroutine is tied to the owner's lifecycle, so it is cancelled, and the callback
        // skipped, once the owner is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            try {
                Log.d(TAG, "🔍 开始搜索 DLNA 设备...")

                val devices = withContext(Dispatchers.IO) {
                    // 目前不做真实的设备发现，返回空列表
                    emptyList<DLNADevice>()
                }

                // lifecycleScope already uses the main dispatcher, so this keeps the callback on
                // the main thread explicitly where it can touch views.
                withContext(Dispatchers.Main) {
                    onDevicesFound(devices)
                }
            } catch (e: Exception) {
                // Failures are only logged and onDevicesFound is not called, so a caller waiting
                // on it receives nothing.
                Log.e(TAG, "❌ 搜索 DLNA 设备失败", e)
            }
        }
    }
}
