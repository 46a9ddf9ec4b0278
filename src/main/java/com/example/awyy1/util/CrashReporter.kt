/*
 * Installs a process-wide handler for uncaught exceptions. When a thread dies, it builds a
 * snapshot of the exception, device, app version and memory, and writes it as a text file under
 * the app's files directory. If a URL was given, it also POSTs the snapshot as JSON, then passes
 * the crash on to whatever handler was installed before. init creates the single instance and
 * installs the handler; until then getInstance returns null. Inside the handler, data flows from
 * generateCrashReport to saveCrashLog, which prunes old files first, and then to sendCrashReport;
 * stored logs can later be listed newest first.
 */
package com.example.awyy1.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from init, which passes the application
 * context so the singleton never holds a short-lived Activity context.
 */
class CrashReporter private constructor(
    private val context: Context
) {
    companion object {
        private const val TAG = "CrashReporter"
        private const val CRASH_LOG_DIR = "crash_logs"
        private const val MAX_LOG_FILES = 10

        /**
         * Volatile so that the unsynchronized first null check in init sees an instance published
         * by another thread.
         */
        @Volatile
        private var instance: CrashReporter? = null

        /**
         * Double-checked locking: only the first call creates the instance and installs the
         * handler, so a reportUrl passed on any later call is ignored. A null reportUrl keeps
         * reports local only.
         */
        fun init(context: Context, reportUrl: String? = null) {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = CrashReporter(context.applicationContext)
                        instance?.setupCrashHandler(reportUrl)
                    }
                }
            }
        }

        /**
         * Returns null until init has run.
         */
        fun getInstance(): CrashReporter? = instance
    }

    /**
     * This is read while the instance is being constructed, before setupCrashHandler replaces the
     * default handler, so it holds the earlier handler (or null) rather than this one. If it were
     * read after installation, the finally block would call this same handler again.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    /**
     * The formatted value is used both as the report's crashTime and inside the log file name,
     * giving names such as crash_<year>-<month>-<day>_<hour>-<minute>-<second>.txt with one-second
     * resolution.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault())

    /**
     * Lazy, so the client is built only when the first upload happens. Each 30-second timeout
     * bounds how long the crashing thread can wait on one stage of the upload.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    private fun setupCrashHandler(reportUrl: String?) {
        // The lambda runs on the thread whose exception escaped, with that thread's name and the
        // throwable.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                Log.e(TAG, "========== 应用崩溃 ==========")
                Log.e(TAG, "线程: ${thread.name}", throwable)

                val crashReport = generateCrashReport(thread, throwable)

                // Saving and sending each have their own catch, so a failure in one does not skip
                // the other.
                try {
                    saveCrashLog(crashReport)
                } catch (e: Exception) {
                    Log.e(TAG, "保存崩溃日志失败", e)
                }

                // The file is written before the upload starts, so a local copy exists even if the
                // network call stalls until its timeout or fails.
                if (reportUrl != null) {
                    try {
                        sendCrashReport(reportUrl, crashReport)
                    } catch (e: Exception) {
                        Log.e(TAG, "发送崩溃报告失败", e)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "处理崩溃时发生异常", e)
            } finally {
                // Always hand the crash on to the previously installed handler
                try {
                    defaultHandler?.uncaughtException(thread, throwable)
                } catch (e: Exception) {
                    Log.e(TAG, "调用默认处理器失败", e)
                }
            }
        }

        Log.d(TAG, "✅ 崩溃收集器已启动")
        if (reportUrl != null) {
            Log.d(TAG, "📡 后端地址: $reportUrl")
        }
    }

    /**
     * An immutable snapshot taken once per crash. toJson and toFormattedString each output a
     * different subset of its fields.
     */
    data class CrashReport(
        val timestamp: Long,
        val crashTime: String,
        val threadName: String,
        val exceptionType: String,
        val exceptionMessage: String,
        val stackTrace: String,
        val deviceInfo: DeviceInfo,
        val appInfo: AppInfo,
        val memoryInfo: MemoryInfo
    ) {
        /**
         * Byte counts become whole megabytes by integer division, for example 50,331,648 bytes
         * gives 48. Only four device and four memory values are sent; manufacturer, device,
         * product, system memory, threshold and native-heap values stay out of the JSON.
         */
        fun toJson(): JSONObject {
            return JSONObject().apply {
                put("timestamp", timestamp)
                put("crashTime", crashTime)
                put("threadName", threadName)
                put("exceptionType", exceptionType)
                put("exceptionMessage", exceptionMessage)
                put("stackTrace", stackTrace)

                put("deviceInfo", JSONObject().apply {
                    put("brand", deviceInfo.brand)
                    put("model", deviceInfo.model)
                    put("androidVersion", deviceInfo.androidVersion)
                    put("sdkVersion", deviceInfo.sdkVersion)
                })

                put("appInfo", JSONObject().apply {
                    put("packageName", appInfo.packageName)
                    put("versionName", appInfo.versionName)
                    put("versionCode", appInfo.versionCode)
                })

                put("memoryInfo", JSONObject().apply {
                    put("maxMemoryMB", memoryInfo.maxMemory / 1024 / 1024)
                    put("usedMemoryMB", memoryInfo.usedMemory / 1024 / 1024)
                    put("freeMemoryMB", memoryInfo.freeMemory / 1024 / 1024)
                    put("lowMemory", memoryInfo.lowMemory)
                })
            }
        }

        /**
         * Builds the human-readable text written to the log file. Unlike the JSON, it includes
         * availSystemMemory but leaves out the SDK version and package name.
         */
        fun toFormattedString(): String {
            return buildString {
                appendLine("========== 崩溃报告 ==========")
                appendLine("时间: $crashTime")
                appendLine("")
                appendLine("========== 异常信息 ==========")
                appendLine("线程: $threadName")
                appendLine("类型: $exceptionType")
                appendLine("消息: $exceptionMessage")
                appendLine("")
                appendLine("========== 内存信息 ==========")
                appendLine("最大内存: ${memoryInfo.maxMemory / 1024 / 1024} MB")
                appendLine("已用内存: ${memoryInfo.usedMemory / 1024 / 1024} MB")
                appendLine("剩余内存: ${memoryInfo.freeMemory / 1024 / 1024} MB")
                appendLine("系统可用: ${memoryInfo.availSystemMemory / 1024 / 1024} MB")
                appendLine("低内存: ${memoryInfo.lowMemory}")
                appendLine("")
                appendLine("========== 堆栈跟踪 ==========")
                appendLine(stackTrace)
                appendLine("")
                appendLine("========== 设备信息 ==========")
                appendLine("品牌: ${deviceInfo.brand}")
                appendLine("型号: ${deviceInfo.model}")
                appendLine("Android: ${deviceInfo.androidVersion}")
                appendLine("")
                appendLine("========== 应用信息 ==========")
                appendLine("版本: ${appInfo.versionName} (${appInfo.versionCode})")
                appendLine("========================================")
            }
        }
    }

    data class DeviceInfo(
        val brand: String,
        val model: String,
        val androidVersion: String,
        val sdkVersion: Int,
        val manufacturer: String,
        val device: String,
        val product: String
    )

    data class AppInfo(
        val packageName: String,
        val versionName: String,
        val versionCode: Int
    )

    data class MemoryInfo(
        val maxMemory: Long,
        val totalMemory: Long,
        val freeMemory: Long,
        val usedMemory: Long,
        val availSystemMemory: Long,
        val totalSystemMemory: Long,
        val lowMemory: Boolean,
        val threshold: Long,
        val nativeHeapSize: Long,
        val nativeHeapAllocated: Long,
        val nativeHeapFree: Long
    )

    /**
     * The app and memory collectors catch their own failures and return placeholder values, so
     * trouble gathering context still yields a report. A throwable with a null message is recorded
     * as "No message".
     */
    private fun generateCrashReport(thread: Thread, throwable: Throwable): CrashReport {
        return CrashReport(
            timestamp = System.currentTimeMillis(),
            crashTime = dateFormat.format(Date()),
            threadName = thread.name,
            exceptionType = throwable.javaClass.simpleName,
            exceptionMessage = throwable.message ?: "No message",
            stackTrace = getStackTraceString(throwable),
            deviceInfo = getDeviceInfo(),
            appInfo = getAppInfo(),
            memoryInfo = getMemoryInfo()
        )
    }

    /**
     * printStackTrace writes the whole chain, including any "Caused by" sections, into the
     * StringWriter, and the result is returned as one string.
     */
    private fun getStackTraceString(throwable: Throwable): String {
        return try {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            throwable.printStackTrace(pw)
            sw.toString()
        } catch (e: Exception) {
            "Stack trace unavailable: ${e.message}"
        }
    }

    /**
     * All values come from the static Build constants of the running device.
     */
    private fun getDeviceInfo(): DeviceInfo {
        return DeviceInfo(
            brand = Build.BRAND,
            model = Build.MODEL,
            androidVersion = Build.VERSION.RELEASE,
            sdkVersion = Build.VERSION.SDK_INT,
            manufacturer = Build.MANUFACTURER,
            device = Build.DEVICE,
            product = Build.PRODUCT
        )
    }

    /**
     * On API 28 and above this reads longVersionCode and narrows it to Int; older releases use the
     * deprecated versionCode. Any exception yields packageName and versionName "unknown" with
     * versionCode 0.
     */
    private fun getAppInfo(): AppInfo {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            AppInfo(
                packageName = context.packageName,
                versionName = packageInfo.versionName ?: "unknown",
                versionCode = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode.toInt()
                } else {
                    @Suppress("DEPRECATION")
                    packageInfo.versionCode
                }
            )
        } catch (e: Exception) {
            AppInfo("unknown", "unknown", 0)
        }
    }

    /**
     * Combines three sources: the Java heap from Runtime, system-wide RAM from ActivityManager and
     * the native heap from Debug. usedMemory is totalMemory minus freeMemory, so 64 MB reserved
     * with 16 MB free gives 48 MB used. On failure every number is zero and lowMemory is false.
     */
    private fun getMemoryInfo(): MemoryInfo {
        return try {
            val runtime = Runtime.getRuntime()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)

            val nativeHeapSize = Debug.getNativeHeapSize()
            val nativeHeapAllocated = Debug.getNativeHeapAllocatedSize()
            val nativeHeapFree = Debug.getNativeHeapFreeSize()

            MemoryInfo(
                maxMemory = runtime.maxMemory(),
                totalMemory = runtime.totalMemory(),
                freeMemory = runtime.freeMemory(),
                usedMemory = runtime.totalMemory() - runtime.freeMemory(),
                availSystemMemory = memoryInfo.availMem,
                totalSystemMemory = memoryInfo.totalMem,
                lowMemory = memoryInfo.lowMemory,
                threshold = memoryInfo.threshold,
                nativeHeapSize = nativeHeapSize,
                nativeHeapAllocated = nativeHeapAllocated,
                nativeHeapFree = nativeHeapFree
            )
        } catch (e: Exception) {
            Log.e(TAG, "获取内存信息失败", e)
            MemoryInfo(0, 0, 0, 0, 0, 0, false, 0, 0, 0, 0)
        }
    }

    /**
     * Pruning runs before the write, so after the new file is added the directory holds at most
     * MAX_LOG_FILES files. Errors are logged here and not rethrown to the crash handler.
     */
    private fun saveCrashLog(report: CrashReport) {
        try {
            val logDir = File(context.filesDir, CRASH_LOG_DIR)
            if (!logDir.exists()) {
                logDir.mkdirs()
            }

            cleanOldLogs(logDir)

            val logFile = File(logDir, "crash_${report.crashTime}.txt")
            logFile.bufferedWriter().use { writer ->
                writer.write(report.toFormattedString())
            }

            Log.d(TAG, "✅ 崩溃日志已保存: ${logFile.absolutePath}")
        } catch (e: Exception) {
            Log.e(TAG, "❌ 保存崩溃日志失败", e)
        }
    }

    /**
     * Counts every entry in the directory, whatever its name. With 12 files, 12 - 10 + 1 = 3 of
     * the oldest by lastModified are deleted, leaving 9, so the new log brings the count to 10.
     * With fewer than 10 files nothing is removed, and a null listing returns early.
     */
    private fun cleanOldLogs(logDir: File) {
        try {
            val logFiles = logDir.listFiles() ?: return
            if (logFiles.size >= MAX_LOG_FILES) {
                // Delete the oldest files so the new log fits within the limit
                logFiles.sortedBy { it.lastModified() }
                    .take(logFiles.size - MAX_LOG_FILES + 1)
                    .forEach { it.delete() }
            }
        } catch (e: Exception) {
            Log.e(TAG, "清理旧日志失败", e)
        }
    }

    private fun sendCrashReport(url: String, report: CrashReport) {
        // The upload runs on a new IO coroutine and the crash handler waits for it to finish
        // (bounded by the client timeouts) before going on to the previous handler.
        val job = CoroutineScope(Dispatchers.IO).launch {
            try {
                val body = report.toJson().toString()
                    .toRequestBody("application/json; charset=utf-8".toMediaType())
                val request = Request.Builder()
                    .url(url)
                    .post(body)
                    .build()
                // execute blocks until the response arrives, which suits the IO dispatcher, and
                // use closes the response. Any HTTP status is logged as sent; only exceptions
                // reach the catch.
                okHttpClient.newCall(request).execute().use { response ->
                    Log.d(TAG, "Crash report sent: ${response.code}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to send crash report", e)
            }
        }
        runBlocking { job.join() }
    }

    /**
     * Only writes to logcat with the caller's tag. It neither saves a file nor uploads anything.
     */
    fun reportNonFatalError(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }

    /**
     * Returns every file in the log directory, newest first. The list is empty when the directory
     * does not exist or cannot be listed.
     */
    fun getAllCrashLogs(): List<File> {
        val logDir = File(context.filesDir, CRASH_LOG_DIR)
        return logDir.listFiles()
            ?.sortedByDescending { it.lastModified() }
            ?.toList() ?: emptyList()
    }
}
