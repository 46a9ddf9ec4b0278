package com.example.awyy1.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * 设备信息收集器（统计、登录、推广、反馈使用）
 */
class DeviceInfoCollector(private val context: Context) {

    /**
     * 设备ID（ANDROID_ID）
     */
    fun getDeviceId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"

    /**
     * 应用版本，如 "1.0 (1)"
     */
    fun getAppVersion(): String = try {
        @Suppress("DEPRECATION")
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        "${info.versionName ?: "1.0"} (${PackageInfoCompat.getLongVersionCode(info)})"
    } catch (e: Exception) {
        "Unknown"
    }

    /**
     * 设备型号，如 "Google Pixel 7"
     */
    fun getDeviceModel(): String =
        if (Build.MODEL.startsWith(Build.MANUFACTURER, ignoreCase = true)) Build.MODEL
        else "${Build.MANUFACTURER} ${Build.MODEL}"

    /**
     * 系统版本，如 "Android 13 (API 33)"
     */
    fun getSystemVersion(): String = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

    /**
     * 屏幕分辨率，如 "1080x2400"
     */
    fun getScreenResolution(): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }

    /**
     * 网络类型: WiFi / Mobile Data / Ethernet / No Network / Unknown
     */
    fun getNetworkType(): String = try {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetwork
        val capabilities = network?.let { manager.getNetworkCapabilities(it) }
        when {
            network == null -> "No Network"
            capabilities == null -> "Unknown"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WiFi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile Data"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            else -> "Unknown"
        }
    } catch (e: Exception) {
        "Unknown"
    }

    /**
     * 设备当前的 IPv4 地址（第一个非回环地址），取不到时为 "Unknown"
     */
    fun getPublicIpAddress(): String = try {
        NetworkInterface.getNetworkInterfaces().toList()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }
            ?.hostAddress ?: "Unknown"
    } catch (e: Exception) {
        "Unknown"
    }
}
