package com.example.awyy1.util

import android.content.Context
import android.util.Log
import java.io.File
import java.security.MessageDigest
import java.util.HashMap
import java.util.LinkedHashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * 播放进度管理器（本地文件版）
 *
 * 功能说明：
 *
 * 核心特点：
 * 1. ✅ URL 类型无关 - 只要 videoUrl 不同就是不同视频
 * 2. ✅ 本地文件存储 - 无需联网
 * 3. ✅ 自动限制 50 条（删除最旧的）
 * 4. ✅ LinkedHashMap + LRU
 *
 * 存储格式：
 * {
 *   "md5(videoUrl1)": 180000,  ← 最旧（会被删除）
 *   "md5(videoUrl2)": 240000,
 *   ...
 *   "md5(videoUrl50)": 150000  ← 最新
 * }
 *
 * 文件位置：
 * - 应用内部存储 files/play_progress.json
 * - 无需权限
 *
 * 注意事项：
 * - 只要 videoUrl 不同就是不同视频（不管 URL 格式）
 * - 最多保存 50 条视频进度（超过删除最旧的）
 * - 只保存 > 0 的位置
 * - 使用 URL 的 MD5 作为 key（避免重复存储长 URL）
 * - LinkedHashMap 自动维护访问顺序（LRU）
 * - 每次查询进度自动提升优先级（moveToEnd 效果）
 * - 支持导出和导入功能
 */
class PlayProgressManager(private val context: Context) {

    companion object {
        private const val TAG = "PlayProgressManager"
        private const val FILE_NAME = "play_progress.json"
        private const val MAX_RECORDS = 50  // ← 最多保存 50 条

        @Volatile
        private var instance: PlayProgressManager? = null

        fun getInstance(context: Context): PlayProgressManager {
            // Double-checked locking: the volatile field makes a finished instance visible to all
            // threads, and applicationContext keeps an Activity from being held by the singleton.
            return instance ?: synchronized(this) {
                instance ?: PlayProgressManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    /**
     * 进度文件（懒加载）
     */
    private val progressFile: File by lazy {
        File(context.filesDir, FILE_NAME)
    }

    /**
     * 进度数据（MD5(videoUrl) -> position(ms)）
     *
     * 使用 LinkedHashMap：
     * - 按访问顺序排列（accessOrder = true）
     * - 方便 LRU（最近最少使用）管理
     * - 最老的在前面，最新的在后面
     */
    private val progressMap: LinkedHashMap<String, Long> by lazy {
        loadFromFile()
    }

    /**
     * 保存进度
     *
     * @param videoUrl 完整的视频 URL（核心标识）
     * @param positionMs 播放位置（毫秒）
     *
     * 注意：
     * - 只要 videoUrl 不同就是不同视频（不管 URL 格式）
     * - 使用 URL 的 MD5 作为存储 key（避免重复存储长 URL）
     * - 只保存 > 0 的位置
     * - 最多保存 50 条视频进度
     * - 超过 50 条自动删除最旧的（LRU 策略）
     */
    fun saveProgress(videoUrl: String, positionMs: Long) {
        // ✅ 只保存有意义的进度
        if (positionMs <= 0) {
            // Zero also means "no progress" in getProgress, so storing it would be
            // indistinguishable from having no record.
            Log.d(TAG, "⚠️ 位置无效，跳过保存: $positionMs")
            return
        }

        // ✅ 核心：使用完整 URL 的 MD5 作为 key
        val key = videoUrl.toMD5()

        synchronized(progressMap) {
            // 1. 更新进度
            progressMap[key] = positionMs

            // 2. LRU 策略：限制 50 条
            while (progressMap.size > MAX_RECORDS) {
                // The map is in access order, so first() is the entry neither read nor written for
                // longest; with one insert per call this loop runs at most once.
                val oldestKey = progressMap.keys.first()
                progressMap.remove(oldestKey)
                Log.d(TAG, "🗑️ 删除最旧记录: $oldestKey (超过 $MAX_RECORDS 条)")
            }

            // 3. 立即保存到文件
            saveToFile()
        }

        Log.d(TAG, "💾 已保存进度: MD5=${key.take(8)}..., 位置=${positionMs}ms, 总记录=${progressMap.size}")
    }

    /**
     * 获取进度
     *
     * @param videoUrl 完整的视频 URL
     * @return 播放位置（毫秒），无进度返回 0
     *
     * 注意：
     * - 相同的 URL 返回相同的进度（支持断点续播）
     * - LRU：访问后自动移到末尾（moveToEnd 效果）
     */
    fun getProgress(videoUrl: String): Long {
        val key = videoUrl.toMD5()

        synchronized(progressMap) {
            val position = progressMap[key] ?: 0L

            // ✅ LRU：访问后移到末尾（最新）- remove 后立即 put = moveToEnd
            if (position > 0) {
                // With accessOrder=true the read above has already moved the key to the end; the
                // remove/put pair keeps the same order, so the entry count stays unchanged and
                // nothing is written to disk.
                progressMap.remove(key)
                progressMap[key] = position
                Log.d(TAG, "📍 找到进度: MD5=${key.take(8)}..., 位置=${position}ms")
            } else {
                Log.d(TAG, "ℹ️ 无进度记录: MD5=${key.take(8)}...")
            }

            return position
        }
    }

    /**
     * 删除进度
     */
    fun removeProgress(videoUrl: String) {
        val key = videoUrl.toMD5()
        synchronized(progressMap) {
            val removed = progressMap.remove(key)
            if (removed != null) {
                saveToFile()
                Log.d(TAG, "🗑️ 已删除进度: MD5=${key.take(8)}...")
            }
        }
    }

    /**
     * 清空所有进度
     */
    fun clearAll() {
        synchronized(progressMap) {
            progressMap.clear()
            saveToFile()
            Log.d(TAG, "🗑️ 已清空所有进度记录")
        }
    }

    /**
     * 获取已保存的进度记录数量
     */
    fun getRecordCount(): Int {
        // Read without the lock, so the count can be momentarily stale while another thread saves.
        return progressMap.size
    }

    /**
     * 从文件加载进度
     *
     * 使用 LinkedHashMap：
     * - 初始容量设为 51（稍微大一点，避免 resize）
     * - 加载顺序与保存顺序一致（从旧到新）
     * - 访问顺序保持（方便后续 LRU 管理）
     */
    private fun loadFromFile(): LinkedHashMap<String, Long> {
        // accessOrder=true means every get() or put() of an existing key moves that key to the
        // end, so keys.first() is always the least recently touched entry; the extra slot lets the
        // 51st insert happen before the trim without a resize.
        val map = LinkedHashMap<String, Long>(
            MAX_RECORDS + 1,     // 初始容量：多分配 1 个位置（避免 resize）
            0.75f,               // 负载因子
            true                 // ← accessOrder=true（按访问顺序排列）
        )

        if (!progressFile.exists()) {
            Log.d(TAG, "📂 进度文件不存在，创建新文件")
            return map
        }

        try {
            val jsonString = progressFile.readText()
            if (jsonString.isBlank()) {
                Log.d(TAG, "📂 进度文件为空")
                return map
            }

            val jsonObject = JSONObject(jsonString)

            // 按顺序加载（保持访问顺序：旧 -> 新）
            jsonObject.keys().forEach { key ->
                val position = jsonObject.getLong(key)
                map[key] = position
            }

            Log.d(TAG, "✅ 从文件加载 ${map.size} 条进度记录")
        } catch (e: Exception) {
            // A corrupt or non-numeric file leaves the map holding whatever was loaded before the
            // failure, possibly empty; the next save overwrites the file with that partial
            // content.
            Log.e(TAG, "❌ 加载进度文件失败", e)
        }

        return map
    }

    /**
     * 保存进度到文件
     */
    private fun saveToFile() {
        try {
            val jsonObject = JSONObject()

            progressMap.forEach { (key, position) ->
                jsonObject.put(key, position)
            }

            val jsonString = jsonObject.toString()
            // The whole file is rewritten on every change, at most 50 short entries, and the call
            // runs inside the caller's lock so two writes never interleave.
            progressFile.writeText(jsonString)
            Log.d(TAG, "✅ 已保存 ${progressMap.size} 条记录到文件")
        } catch (e: Exception) {
            Log.e(TAG, "❌ 保存进度文件失败", e)
        }
    }

    /**
     * 生成 MD5 哈希（用于存储）
     *
     * @receiver 要计算哈希的字符串（如 videoUrl）
     * @return MD5 哈希值（32位十六进制字符串）
     *
     * 说明：
     * - 使用 MD5 作为存储 key，避免重复存储长 URL
     * - 虽然 MD5 有小概率碰撞，但在实际场景中足够使用
     */
    private fun String.toMD5(): String {
        return try {
            val bytes = MessageDigest.getInstance("MD5").digest(this.toByteArray())
            bytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            Log.e(TAG, "❌ 计算 MD5 失败", e)
            // A failure here yields a decimal hashCode instead of 32 hex chars, so the same URL
            // could map to two different keys depending on whether hashing succeeded.
            this.hashCode().toString()  // 降级方案
        }
    }

    /**
     * 批量导出进度（用于备份）
     */
    fun getAllProgress(): Map<String, Long> {
        return synchronized(progressMap) {
            // The copy is made under the lock so callers can iterate it while saves continue.
            HashMap(progressMap)
        }
    }

    /**
     * 导出为 JSON 字符串
     */
    @Throws(JSONException::class)
    fun exportToJson(): String {
        return synchronized(progressMap) {
            JSONObject(progressMap).toString(2)  // 格式化 JSON
        }
    }

    /**
     * 从 JSON 字符串导入进度（用于恢复）
     */
    fun importFromJson(jsonString: String): Boolean {
        return try {
            synchronized(progressMap) {
                val jsonObject = JSONObject(jsonString)
                var importCount = 0

                jsonObject.keys().forEach { key ->
                    val position = jsonObject.getLong(key)
                    // Zero or negative positions are skipped, matching saveProgress; the keys are
                    // taken as already-hashed strings and are not hashed again.
                    if (position > 0) {
                        progressMap[key] = position
                        importCount++
                    }
                }

                // 确保不超过 50 条限制
                while (progressMap.size > MAX_RECORDS) {
                    val oldestKey = progressMap.keys.first()
                    progressMap.remove(oldestKey)
                }

                saveToFile()
                Log.d(TAG, "✅ 导入 $importCount 条进度记录")
                true
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ 导入进度数据失败", e)
            false
        }
    }
}
