/*
 * Stores and checks this app's activation state in a private SharedPreferences file, using a
 * server API that validates referral codes and records devices. validateActivationCode runs the
 * full flow: it runs virtual-device detection, checks the code with the server, submits a
 * device-info payload, saves the activated state on success and maps each outcome to an
 * ActivationResult. checkDeviceInDatabase asks the server whether this device ID is already
 * activated, and markAsActivated caches a positive answer locally. A failed-attempt counter, kept
 * apart from validation, switches the app to skip mode once it reaches the limit.
 */
package com.example.awyy1.manager

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.example.awyy1.data.model.DeviceReferralInfo
import com.example.awyy1.data.model.SubmitReferralRequest
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.util.PracticalEmulatorDetector
import com.google.gson.Gson
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 激活管理器
 * 负责设备激活码验证和激活状态管理
 */
class ActivationManager(private val context: Context) {

    /**
     * One preferences file holds every key below, including the cached device ID and the detection
     * results, so clearActivation wipes all of them together.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        PREF_NAME, Context.MODE_PRIVATE
    )

    /**
     * Two keys, virtual_device_score and the detection fields, are written as literals outside
     * this list. MAX_ATTEMPTS means the second recorded failure already triggers skip mode.
     */
    companion object {
        private const val PREF_NAME = "activation_prefs"
        private const val KEY_IS_ACTIVATED = "is_activated"
        private const val KEY_ACTIVATION_CODE = "activation_code"
        private const val KEY_ACTIVATION_TIME = "activation_time"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_FAILED_ATTEMPTS = "failed_attempts"
        private const val KEY_SKIP_ACTIVATION = "skip_activation"
        private const val KEY_IS_VIRTUAL_DEVICE = "is_virtual_device"
        private const val KEY_REFERRAL_CODE = "referral_code"
        private const val MAX_ATTEMPTS = 2
        private const val TAG = "ActivationManager"
    }

    /**
     * 检测虚拟设备
     */
    fun detectVirtualDevice(): Pair<Boolean, Int> {
        // Any risk level other than the exact string "LOW" counts as virtual. Each call overwrites
        // the stored detection fields, with details joined by "|" and behavior data stored as
        // JSON.
        val detector = PracticalEmulatorDetector(context)
        val level = detector.detectWithBehavior()

        // 保存检测结果
        prefs.edit()
            .putBoolean(KEY_IS_VIRTUAL_DEVICE, level.level != "LOW")
            .putInt("virtual_device_score", level.score)
            .putInt("detection_confidence", level.confidence)
            .putString("risk_level", level.level)
            .putString("detection_details", level.details.joinToString("|"))
            .putString("behavior_data", Gson().toJson(level.behaviorData))
            .apply()

        return Pair(level.level != "LOW", level.score)
    }

    /**
     * 检查是否已激活
     */
    fun isActivated(): Boolean {
        return prefs.getBoolean(KEY_IS_ACTIVATED, false)
    }

    /**
     * 检查是否跳过激活
     */
    fun shouldSkipActivation(): Boolean {
        return prefs.getBoolean(KEY_SKIP_ACTIVATION, false)
    }

    /**
     * 获取失败尝试次数
     */
    fun getFailedAttempts(): Int {
        return prefs.getInt(KEY_FAILED_ATTEMPTS, 0)
    }

    /**
     * 记录失败尝试
     * @return true 表示已达到最大尝试次数，应该设置跳过激活
     */
    fun recordFailedAttempt(): Boolean {
        // With MAX_ATTEMPTS = 2, the first failure stores 1 and returns false, and the second
        // stores 2, sets skip mode and returns true. Later calls keep counting and return true
        // each time. validateActivationCode never calls this, so callers must record failures
        // themselves.
        val attempts = getFailedAttempts() + 1
        prefs.edit().putInt(KEY_FAILED_ATTEMPTS, attempts).apply()

        if (attempts >= MAX_ATTEMPTS) {
            setSkipActivation()
            return true
        }
        return false
    }

    /**
     * 设置跳过激活（仅允许使用记事本）
     */
    fun setSkipActivation() {
        // This does not reset the failure counter. Only a successful validation or clearActivation
        // does that, and only a successful validation turns this flag back off.
        prefs.edit().putBoolean(KEY_SKIP_ACTIVATION, true).apply()
        Log.d(TAG, "已设置跳过激活，将使用记事本模式")
    }

    /**
     * 重置失败次数
     */
    private fun resetFailedAttempts() {
        prefs.edit().putInt(KEY_FAILED_ATTEMPTS, 0).apply()
    }

    /**
     * 获取设备ID（唯一标识）
     * 首次使用 ANDROID_ID 生成并缓存到本地
     */
    fun getDeviceId(): String {
        // A cached value wins, so the ID stays the same across calls until clearActivation deletes
        // it.
        var deviceId = prefs.getString(KEY_DEVICE_ID, null)

        if (deviceId == null) {
            // 尝试使用 ANDROID_ID
            val androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )

            // If ANDROID_ID is null, a time-based fallback such as "UNKNOWN_1700000000000" is
            // stored. After a clear, a fresh fallback would differ from the old one.
            deviceId = androidId ?: "UNKNOWN_${System.currentTimeMillis()}"
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply()
        }

        return deviceId
    }

    /**
     * 获取设备信息
     */
    fun getDeviceInfo(): DeviceReferralInfo {
        // 检测虚拟设备（在收集信息前）
        val (_, _) = detectVirtualDevice()
        
        // The detection result is thrown away. The call runs only so the stored detection fields
        // are refreshed before the payload is built.
        return DeviceReferralInfo(
            deviceModel = getDeviceModel(),
            systemVersion = getSystemVersion(),
            appVersion = getAppVersion(),
            screenResolution = getScreenResolution(),
            networkType = getNetworkType(),
            timestamp = System.currentTimeMillis()
        )
    }

    /**
     * 获取设备型号
     */
    private fun getDeviceModel(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL

        // For manufacturer "maker" and model "X1", this gives "Maker X1". For model "Maker X1",
        // which already starts with the manufacturer whatever the case, only the model is used,
        // giving "Maker X1" with no repeat.
        return if (model.startsWith(manufacturer, ignoreCase = true)) {
            model.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        } else {
            "${manufacturer.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }} $model"
        }
    }

    /**
     * 获取系统版本
     */
    private fun getSystemVersion(): String {
        return "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
    }

    /**
     * 获取应用版本
     */
    private fun getAppVersion(): String {
        return try {
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0)
            }

            // For example, versionName "2.3" with versionCode 45 gives "2.3 (45)". A null name
            // falls back to "1.0".
            val versionName = packageInfo.versionName ?: "1.0"
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }

            "$versionName ($versionCode)"
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "获取应用版本失败", e)
            "Unknown"
        }
    }

    /**
     * 获取屏幕分辨率
     */
    private fun getScreenResolution(): String {
        return try {
            // Any exception, including a failed cast, gives "Unknown" rather than failing the
            // device-info payload.
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30+ these are the current window bounds. The older path reports the
                // default display metrics instead.
                val bounds = windowManager.currentWindowMetrics.bounds
                "${bounds.width()}x${bounds.height()}"
            } else {
                val metrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getMetrics(metrics)
                "${metrics.widthPixels}x${metrics.heightPixels}"
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取屏幕分辨率失败", e)
            "Unknown"
        }
    }

    /**
     * 获取网络类型
     */
    private fun getNetworkType(): String {
        return try {
            val actualManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // A return inside try exits the whole function, so no active network gives "No
            // Network", not "Unknown".
            val network = actualManager.activeNetwork ?: return "No Network"
            val capabilities = actualManager.getNetworkCapabilities(network) ?: return "Unknown"

            when {
                // The checks run in order, so a network with both Wi-Fi and cellular transport
                // reports "WiFi".
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WiFi"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile Data"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
                else -> "Unknown"
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取网络类型失败", e)
            "Unknown"
        }
    }

    /**
     * 验证激活码并提交
     * @return Result 包含错误信息
     */
    suspend fun validateActivationCode(code: String): ActivationResult = withContext(Dispatchers.IO) {
        // All network and disk work runs on the IO dispatcher. Any exception thrown anywhere in
        // the flow, including while parsing a body, becomes NetworkError.
        try {
            // 检测虚拟设备（记录日志但不阻止）
            val (isVirtual, score) = detectVirtualDevice()
            
            Log.d(TAG, "========================================")
            Log.d(TAG, "开始验证激活码: $code")
            Log.d(TAG, "设备ID: ${getDeviceId()}")
            Log.d(TAG, "虚拟设备检测: ${if (isVirtual) "是" else "否"} (评分:$score)")

            // 1. 验证激活码是否存在
            val checkResponse = ApiClient.userContentService.checkReferralCode(code)

            // A missing body makes the comparison false, so it is treated the same as an unknown
            // or expired code.
            if (!checkResponse.isSuccessful || checkResponse.body()?.code != 1) {
                Log.e(TAG, "激活码不存在或已失效")
                return@withContext ActivationResult.InvalidCode
            }

            val checkData = checkResponse.body()?.data
            if (checkData == null) {
                Log.e(TAG, "返回数据为空")
                return@withContext ActivationResult.InvalidCode
            }

            Log.d(TAG, "✅ 激活码有效，所属用户: ${checkData.referrerName}")

            // 2. 提交设备激活信息
            val deviceInfo = getDeviceInfo()
            // The device ID is read again here. It is the same value logged above unless it was
            // cleared in between.
            val deviceId = getDeviceId()
            
            val submitRequest = SubmitReferralRequest(
                referralCode = code,
                deviceId = deviceId,
                deviceInfo = deviceInfo
            )

            val submitResponse = ApiClient.userContentService.submitReferral(submitRequest)

            // An HTTP failure on submission is reported as NetworkError, while a server-level
            // rejection inside a successful response is handled below.
            if (!submitResponse.isSuccessful) {
                val errMsg = submitResponse.errorBody()?.string()
                Log.e(TAG, "提交失败: ${submitResponse.code()}, Error: $errMsg")
                return@withContext ActivationResult.NetworkError
            }

            val result = submitResponse.body()

            // Success is only the body field code == 1. A null body falls to the rejection branch
            // and becomes ServerError("未知错误").
            if (result?.code == 1) {
                // 激活成功，保存状态
                saveActivationStatus(code, isVirtual, score)
                resetFailedAttempts()

                Log.d(TAG, "✅ 激活成功！")
                if (isVirtual) {
                    Log.w(TAG, "⚠️ 检测到虚拟设备，后端已标记为可疑")
                }
                Log.d(TAG, "========================================")

                // A missing referrer name becomes an empty string.
                ActivationResult.Success(checkData.referrerName ?: "")
            } else {
                Log.e(TAG, "服务器拒绝: ${result?.msg}")
                Log.d(TAG, "========================================")

                // The message is matched by substring in this order, so a message containing both
                // phrases maps to AlreadyUsed.
                if (result?.msg?.contains("已被使用") == true) {
                    ActivationResult.AlreadyUsed
                } else if (result?.msg?.contains("设备") == true) {
                    ActivationResult.DeviceLimit
                } else {
                    ActivationResult.ServerError(result?.msg ?: "未知错误")
                }
            }

        } catch (e: Exception) {
            Log.e(TAG, "验证异常", e)
            Log.d(TAG, "========================================")
            ActivationResult.NetworkError
        }
    }

    /**
     * 保存激活状态
     */
    private fun saveActivationStatus(code: String, isVirtual: Boolean, score: Int) {
        // This writes activation_code, not referral_code, and it turns off skip mode so a device
        // that fell back to notebook mode leaves it once it activates.
        prefs.edit().apply {
            putBoolean(KEY_IS_ACTIVATED, true)
            putString(KEY_ACTIVATION_CODE, code)
            putLong(KEY_ACTIVATION_TIME, System.currentTimeMillis())
            putBoolean(KEY_SKIP_ACTIVATION, false)
            putBoolean(KEY_IS_VIRTUAL_DEVICE, isVirtual)
            putInt("virtual_device_score", score)
            apply()
        }
        Log.d(TAG, "激活状态已保存 (虚拟设备:$isVirtual, 评分:$score)")
    }

    /**
     * 检查服务器端设备激活状态
     * @return Pair<是否已激活, 推广码>
     */
    suspend fun checkDeviceInDatabase(): Pair<Boolean, String?> = withContext(Dispatchers.IO) {
        // Every path except an activated code-1 reply returns (false, null). A network error and a
        // plain "not activated" therefore look the same to the caller.
        try {
            val deviceId = getDeviceId()
            Log.d(TAG, "检查设备ID: $deviceId")

            val response = ApiClient.userContentService.checkDeviceActivation(deviceId)

            if (response.isSuccessful) {
                val result = response.body()
                val code = result?.code
                val msg = result?.msg

                Log.d(TAG, "检查结果: code=$code, msg=$msg")

                when (result?.code) {
                    1 -> {
                        val referralCode = result.data?.referralCode
                        // A code-1 reply with no data, or no isActivated field, counts as not
                        // activated.
                        val isActivated = result.data?.isActivated ?: false

                        if (isActivated) {
                            Log.i(TAG, "设备已激活，推广码: $referralCode")
                            return@withContext Pair(true, referralCode)
                        } else {
                            Log.i(TAG, "设备未激活")
                            return@withContext Pair(false, null)
                        }
                    }
                    0 -> {
                        Log.i(TAG, "设备未激活")
                        return@withContext Pair(false, null)
                    }
                    else -> {
                        Log.w(TAG, "未知响应码: ${result?.code}")
                        return@withContext Pair(false, null)
                    }
                }
            } else {
                Log.e(TAG, "请求失败: ${response.code()} - ${response.message()}")
                return@withContext Pair(false, null)
            }

        } catch (e: Exception) {
            Log.e(TAG, "检查设备激活状态失败: ${e.message}", e)
            return@withContext Pair(false, null)
        }
    }

    /**
     * 标记设备为已激活（本地缓存）
     */
    fun markAsActivated(referralCode: String? = null) {
        // Only the activated flag, time and optional referral code are written. The failure
        // counter and skip flag are left as they are.
        prefs.edit().apply {
            putBoolean(KEY_IS_ACTIVATED, true)
            putLong(KEY_ACTIVATION_TIME, System.currentTimeMillis())
            // A null or empty code leaves any earlier stored referral code in place.
            if (referralCode != null && referralCode.isNotEmpty()) {
                putString(KEY_REFERRAL_CODE, referralCode)
            }
            apply()
        }
        Log.i(TAG, "设备已标记为激活")
    }

    /**
     * 获取激活信息
     */
    fun getActivationInfo(): Map<String, Any?> {
        // Reading the device ID here may create and store one if none is cached. Missing values
        // default to false, 0 or null. referralCode is only filled by markAsActivated.
        return mapOf(
            "isActivated" to isActivated(),
            "deviceId" to getDeviceId(),
            "activationTime" to prefs.getLong(KEY_ACTIVATION_TIME, 0L),
            "referralCode" to prefs.getString(KEY_REFERRAL_CODE, null),
            "isVirtualDevice" to prefs.getBoolean(KEY_IS_VIRTUAL_DEVICE, false),
            "virtualDeviceScore" to prefs.getInt("virtual_device_score", 0)
        )
    }

    /**
     * 清除激活状态（重置）
     */
    fun clearActivation() {
        // This removes every key in the file, including the device ID, failed attempts, skip flag
        // and detection results, not only the activation flag.
        prefs.edit().clear().apply()
        Log.i(TAG, "激活状态已清除")
    }

}

/**
 * 激活结果
 */
sealed class ActivationResult {
    /**
     * userName carries the referrer name from the code check, or an empty string if there was
     * none.
     */
    data class Success(val userName: String) : ActivationResult()
    object InvalidCode : ActivationResult()        // 激活码无效
    object AlreadyUsed : ActivationResult()        // 激活码已被使用
    object DeviceLimit : ActivationResult()        // 设备已达上限
    object NetworkError : ActivationResult()       // 网络错误
    data class ServerError(val message: String) : ActivationResult()
}
