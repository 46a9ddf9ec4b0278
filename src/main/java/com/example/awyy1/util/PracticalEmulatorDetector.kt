/*
 * Estimates how likely the app is running on an emulator by adding up scores from three check
 * layers, run in order: known emulator traces, performance traits and build/hardware markers. Each
 * layer returns its own capped score plus readable labels. The summed score picks a level using
 * the two thresholds, and the score together with the label count yields a confidence value. A
 * separate snapshot of device values is attached to the result but never affects the score. The
 * only state is the injected Context, so detectWithBehavior can be called at any time and
 * repeatedly.
 */
package com.example.awyy1.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import java.io.File

/**
 * 模拟器检测工具类。
 *
 * 结合已知模拟器特征（包名、文件、Build信息）与性能、环境异常进行风险评分。
 */
class PracticalEmulatorDetector(private val context: Context) {

    companion object {
        private const val TAG = "EmulatorDetector"
        // 风险分数阈值
        private const val HIGH_RISK_THRESHOLD = 40
        /**
         * Both thresholds are inclusive. Because the layer caps are 60, 20 and 20, the total
         * always falls between 0 and 100.
         */
        private const val MEDIUM_RISK_THRESHOLD = 20
    }

    data class RiskLevel(
        val level: String, // "HIGH", "MEDIUM", "LOW"
        val score: Int,
        val confidence: Int, // 0-100，置信度
        val details: List<String>,
        val behaviorData: Map<String, Any>
    )

    /**
     * 执行综合检测，返回风险评估结果
     */
    fun detectWithBehavior(): RiskLevel {
        val details = mutableListOf<String>()
        var totalScore = 0

        // 第一层：特征指纹标记（标记经典模拟器）
        val (signScore, signDetails) = checkObviousEmulatorSigns()
        totalScore += signScore
        /**
         * Labels from all layers are kept even when a layer's score is capped, and the label count
         * raises the confidence.
         */
        details.addAll(signDetails)

        // 第二层：性能指标检测
        // 通过分析CPU核心数、启动时间、内存等特征，发现不合理的配置。
        val (perfScore, perfDetails) = checkPerformanceAnomalies()
        totalScore += perfScore
        details.addAll(perfDetails)

        // 第三层：环境逻辑一致性检测
        // 检查Build指纹、硬件和主板信息是否异常。
        val (logicScore, logicDetails) = checkEnvironmentConsistency()
        totalScore += logicScore
        details.addAll(logicDetails)

        // 第四层：行为数据收集
        val behaviorData = collectBehaviorData()

        // 综合评估，计算置信度
        val confidence = calculateConfidence(totalScore, details.size)

        // 决定最终风险等级
        val level = when {
            // Example: one emulator package (30) plus a "generic" Build hint (15) gives 45 for
            // layer one, and one CPU hit (8) brings the total to 53, which is HIGH.
            totalScore >= HIGH_RISK_THRESHOLD -> "HIGH"
            totalScore >= MEDIUM_RISK_THRESHOLD -> "MEDIUM"
            else -> "LOW"
        }

        Log.d(TAG, """
            ========== 风险评估 ==========
            风险等级: $level
            可疑度: $totalScore/100
            置信度: $confidence%
            特征: ${details.joinToString(", ")}
            ============================
        """.trimIndent())

        /**
         * behaviorData is returned only for reporting and plays no part in level, score or
         * confidence.
         */
        return RiskLevel(level, totalScore, confidence, details, behaviorData)
    }

    /**
     * 第一层：检测经典、容易识别的模拟器实体。
     */
    private fun checkObviousEmulatorSigns(): Pair<Int, List<String>> {
        val details = mutableListOf<String>()
        var score = 0

        // 1. 检查已知的模拟器包名
        val suspiciousPkgs = listOf(
            "com.android.emulator", "com.bluestacks", "com.bignox.app",
            "com.microvirt.launcher", "com.mumu.launcher", "com.ldmnq.launcher"
        )
        for (pkg in suspiciousPkgs) {
            try {
                // A missing package makes getPackageInfo throw, and the catch treats any exception
                // as "not installed". Each package that is found adds 30.
                context.packageManager.getPackageInfo(pkg, 0)
                score += 30
                // Only the last dotted segment is kept, so "com.bignox.app" is labelled "app".
                details.add("[进程]检测到模拟器包:${pkg.substringAfterLast(".")}")
            } catch (e: Exception) {
                // 包不存在，正常
            }
        }

        // 2. 检查已知的模拟器特征文件
        val knownFiles = listOf(
            "/system/app/ldAppStore.apk",
            "/system/app/Superuser.apk",
            "/system/lib/libnoxd.so",
            "/system/lib/libdroid4x.so"
        )
        for (path in knownFiles) {
            try {
                // Each file that exists adds 20. Any failure while checking is treated as the file
                // being absent.
                if (File(path).exists()) {
                    score += 20
                    details.add("[文件]${path.substringAfterLast("/")}")
                }
            } catch (e: Exception) {
                // 文件无法访问，正常
            }
        }

        // 3. 检查Build信息中的硬编码特征
        val brand = Build.BRAND.lowercase()
        val model = Build.MODEL.lowercase()
        val product = Build.PRODUCT.lowercase()

        // This check runs independently of the hint loop, so the same Build value can score in
        // both places.
        if (brand.contains("lemu") || model.contains("ldplayer") || product.contains("ld")) {
            score += 25
            details.add("[Build]雷电特征")
        }
        val emulatorHints = listOf("generic", "emulator", "sdk", "genymotion", "vbox", "nox", "bluestacks", "memu")
        for (hint in emulatorHints) {
            // Each hint counts once even if several fields contain it, but different hints add up.
            // For example, product "vbox86p" matches only "vbox" and adds 15.
            if (brand.contains(hint) || model.contains(hint) || product.contains(hint)) {
                score += 15
                details.add("[Build]含:$hint")
            }
        }

        // Example: two packages (60) plus one file (20) give 80, which is cut to 60, while all
        // three labels remain in details.
        return Pair(minOf(score, 60), details) // 此层得分上限为60
    }

    /**
     * 第二层：通过性能特征分析。
     */
    private fun checkPerformanceAnomalies(): Pair<Int, List<String>> {
        val details = mutableListOf<String>()
        var score = 0

        // 检查1：CPU核心数是否过少
        val cpuCount = Runtime.getRuntime().availableProcessors()
        if (cpuCount <= 2) {
            score += 8
            details.add("[性能]CPU核心少:$cpuCount")
        }

        // 检查2：系统启动时间是否过短
        val uptimeMs = SystemClock.uptimeMillis()
        // uptimeMillis counts from boot and excludes deep sleep. Under 30 seconds adds 5.
        if (uptimeMs < 30 * 1000) {
            score += 5
            // Integer division truncates, so 12345 ms is shown as "12s".
            details.add("[性能]启动过快:${uptimeMs / 1000}s")
        }

        // 检查3：内存配置是否接近整数GB
        val maxRuntimeMem = Runtime.getRuntime().maxMemory() / 1024 / 1024 // MB
        // maxMemory is this process's heap limit, not device RAM. Example: 2048 gives 2048 % 1024
        // = 0 and matches, 1536 leaves 512 and does not, and 1080 leaves 56 and does not.
        if (maxRuntimeMem in 1024..4096 && maxRuntimeMem % 1024 < 50) {
            score += 7
            details.add("[性能]整数GB内存:${maxRuntimeMem}MB")
        }

        // The three checks total at most 8 + 5 + 7 = 20.
        return Pair(minOf(score, 20), details) // 此层得分上限为20
    }

    /**
     * 第三层：检查环境信息是否存在异常。
     */
    private fun checkEnvironmentConsistency(): Pair<Int, List<String>> {
        val details = mutableListOf<String>()
        var score = 0

        // 检查Build.FINGERPRINT中是否有测试签名或通用标记
        val fingerprint = Build.FINGERPRINT
        // Unlike the other Build fields, the fingerprint is matched without lowercasing, so the
        // match is case-sensitive.
        if (fingerprint.contains("test-keys") || fingerprint.contains("generic")) {
            score += 10
            details.add("[指纹]测试签名")
        }

        // 检查硬件与主板信息
        val hardware = Build.HARDWARE.lowercase()
        val boardName = Build.BOARD.lowercase()
        // Any one of the three matches adds a single 10; more matches add nothing more.
        if (hardware.contains("ranchu") || hardware.contains("goldfish") || boardName.contains("unknown")) {
            score += 10
            details.add("[硬件]异常硬件信息")
        }

        return Pair(minOf(score, 20), details) // 此层得分上限为20
    }

    /**
     * 收集设备与行为数据。
     */
    private fun collectBehaviorData(): Map<String, Any> {
        // Every value is read fresh here, so uptime may differ slightly from the reading used in
        // layer two.
        return mapOf(
            "install_to_run_ms" to getInstallToRunTime(),
            "uptime_seconds" to (SystemClock.uptimeMillis() / 1000),
            "cpu_abi" to Build.SUPPORTED_ABIS.joinToString(","),
            "brand" to Build.BRAND,
            "model" to Build.MODEL,
            "product" to Build.PRODUCT,
            "hardware" to Build.HARDWARE,
            "board" to Build.BOARD,
            "fingerprint" to Build.FINGERPRINT,
            "cpu_cores" to Runtime.getRuntime().availableProcessors(),
            "max_memory_mb" to (Runtime.getRuntime().maxMemory() / 1024 / 1024),
            "radio_version" to (Build.getRadioVersion() ?: "unknown"),
            "screen_density" to context.resources.displayMetrics.density,
            "check_timestamp" to System.currentTimeMillis()
        )
    }

    /**
     * 计算App安装到运行的时间差（单位：毫秒），失败返回-1
     */
    private fun getInstallToRunTime(): Long {
        return try {
            // The PackageInfoFlags overload exists only from API 33, so older versions use the
            // deprecated int-flag call.
            val packageInfo = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0L))
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0)
            }

            // Example: an app first installed five minutes ago gives about 300000.
            System.currentTimeMillis() - packageInfo.firstInstallTime
        } catch (e: Exception) {
            -1L // 获取失败
        }
    }

    /**
     * 根据总风险分数和特征数量计算置信度
     * - 每条特征提升15%，上限60%。
     * - 再加上风险分，最多40。
     * 最终结果不超过100。
     */
    private fun calculateConfidence(score: Int, detailsCount: Int): Int {
        // Example: 3 labels and a score of 45 give 45 + min(45, 40) = 85. With 5 labels and a
        // score of 70, the result is 60 + 40 = 100.
        val baseConfidence = minOf(detailsCount * 15, 60)
        val finalConfidence = baseConfidence + minOf(score, 40)
        return minOf(finalConfidence, 100)
    }
}
