/*
 * Hands a video URL to other apps from an Activity in three ways: a video share chooser, an
 * ACTION_VIEW chooser for players, or a plain-text link share. showCastDialog is the entry point;
 * it checks Wi-Fi first and then sends the user's pick to one of these methods. One process-wide
 * instance is created lazily and keeps only the application context, which it uses for toasts and
 * the Wi-Fi lookup. The Activity passed into each call is what starts the choosers. bindService
 * and unbindService only write a log line.
 */
package com.example.awyy1.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

/**
 * The constructor is private, so instances come only from getInstance.
 */
class SimpleCastManager private constructor(private val context: Context) {

    companion object {
        private const val TAG = "SimpleCastManager"
        @Volatile
        private var INSTANCE: SimpleCastManager? = null

        /**
         * Double-checked locking: once the instance exists, the volatile read skips the lock. The
         * second null check inside synchronized stops two threads that both saw null from each
         * building one. Storing applicationContext keeps the singleton from holding on to an
         * Activity.
         */
        fun getInstance(context: Context): SimpleCastManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SimpleCastManager(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }
    }

    /**
     * 显示系统投屏选项
     */
    fun showSystemCastOptions(activity: Activity, videoUrl: String, videoTitle: String) {
        try {
            // 使用ACTION_SEND intent调出系统分享菜单
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "video/*"
                putExtra(Intent.EXTRA_TEXT, videoUrl)
                putExtra(Intent.EXTRA_TITLE, videoTitle)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            // The chooser makes the user pick a target every time instead of falling through to a
            // default app.
            val chooser = Intent.createChooser(shareIntent, "投屏到...")
            activity.startActivity(chooser)

        } catch (e: Exception) {
            // If starting the chooser throws, the failure ends here and the user gets a toast
            // instead of a crash.
            Log.e(TAG, "系统分享失败", e)
            Toast.makeText(context, "启动投屏失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 使用VIEW intent调出外部播放器选择
     */
    fun castViaViewIntent(activity: Activity, videoUrl: String, videoTitle: String) {
        try {
            val viewIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(Uri.parse(videoUrl), "video/*")
                putExtra("title", videoTitle)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            val chooser = Intent.createChooser(viewIntent, "选择播放器或投屏设备")
            activity.startActivity(chooser)

        } catch (e: Exception) {
            Log.e(TAG, "VIEW Intent 失败", e)
            Toast.makeText(context, "启动播放失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 在WiFi已连接时显示投屏方式选择对话框
     */
    fun showCastDialog(
        activity: FragmentActivity,
        videoUrl: String,
        videoTitle: String,
        currentPosition: Long
    ) {
        if (!isWifiConnected()) {
            Toast.makeText(context, "请先连接WiFi", Toast.LENGTH_SHORT).show()
            return
        }

        AlertDialog.Builder(activity)
            .setTitle("选择投屏方式")
            .setItems(arrayOf(
                "🎯 系统投屏（推荐）",
                "📺 使用播放器",
                "📱 分享链接"
            )) { _, which ->
                when (which) {
                    // which is the index into the items array, so the order of the three labels
                    // must match these branches.
                    0 -> showSystemCastOptions(activity, videoUrl, videoTitle)
                    1 -> castViaViewIntent(activity, videoUrl, videoTitle)
                    2 -> shareUrl(activity, videoUrl, videoTitle)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun shareUrl(activity: Activity, videoUrl: String, videoTitle: String) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, "观看 $videoTitle:\n$videoUrl")
                putExtra(Intent.EXTRA_SUBJECT, videoTitle)
            }

            val chooser = Intent.createChooser(shareIntent, "分享到...")
            activity.startActivity(chooser)
        } catch (e: Exception) {
            // Unlike the other two methods, this one only logs a failure and shows no toast.
            Log.e(TAG, "分享失败", e)
        }
    }

    private fun isWifiConnected(): Boolean {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        // A networkId of -1 means Wi-Fi is on but not joined to a network. A null manager counts
        // as not connected.
        return wifiManager?.let { it.isWifiEnabled && it.connectionInfo.networkId != -1 } ?: false
    }

    fun bindService() {
        // 简化版本，不需要服务绑定
        Log.d(TAG, "SimpleCastManager 不需要绑定服务")
    }

    fun unbindService() {
        // 简化版本，不需要服务解绑
        Log.d(TAG, "SimpleCastManager 不需要解绑服务")
    }
}
