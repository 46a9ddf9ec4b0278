/*
 * Loads the app configuration on the IO dispatcher and keeps the last good copy as JSON in private
 * preferences, next to the time it was saved. getAppConfig parses the stored copy and checks its
 * age. It returns the copy while it is fresh; otherwise it calls fetchConfig. A successful fetch
 * is saved with a new timestamp, and a failed one falls back to the stored copy, if any. The data
 * classes below map server JSON keys through their serialized names.
 */
package com.example.awyy1.manager

import android.content.Context
import android.util.Log
import androidx.core.content.pm.PackageInfoCompat
import com.example.awyy1.data.remote.ApiClient
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 应用配置管理器
 *
 * 从当前数据源的 api.php/app/checkUpdate 获取 [AppConfig]（推荐位、广告分段、更新信息、维护状态），
 * 缓存在 SharedPreferences 中；缓存未过期时直接返回，请求失败时退回旧缓存。
 */
class AppConfigManager(private val context: Context) {

    companion object {
        private const val TAG = "AppConfigManager"
        private const val PREFS_NAME = "app_config"
        private const val KEY_CONFIG = "config_json"
        private const val KEY_CACHE_TIME = "cache_time"

        /** 缓存有效期：30 分钟 */
        private const val CACHE_DURATION = 30 * 60 * 1000L
    }

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * 获取应用配置
     * @param forceRefresh 忽略未过期的缓存，重新请求
     * @return 配置；请求失败且没有缓存时为 null
     */
    suspend fun getAppConfig(forceRefresh: Boolean = false): AppConfig? = withContext(Dispatchers.IO) {
        // A stored string that fails to parse is treated as no cache, so a corrupt entry leads to
        // a fetch rather than an exception.
        val cached = prefs.getString(KEY_CONFIG, null)?.let {
            try {
                gson.fromJson(it, AppConfig::class.java)
            } catch (e: Exception) {
                null
            }
        }
        // With no stored time the default 0 makes the age equal to the current epoch time, far
        // past the limit. Example: saved at 10:00 and read at 10:20, the age is 1,200,000 ms,
        // below 1,800,000, so the cached copy is returned.
        val cacheAge = System.currentTimeMillis() - prefs.getLong(KEY_CACHE_TIME, 0L)
        if (!forceRefresh && cached != null && cacheAge < CACHE_DURATION) {
            return@withContext cached
        }

        val fetched = fetchConfig()
        if (fetched != null) {
            // Config and timestamp go through one editor, so apply stores them together.
            prefs.edit()
                .putString(KEY_CONFIG, gson.toJson(fetched))
                .putLong(KEY_CACHE_TIME, System.currentTimeMillis())
                .apply()
            fetched
        } else {
            Log.w(TAG, "获取配置失败，使用缓存: ${cached != null}")
            cached
        }
    }

    /**
     * execute() blocks the calling thread, which is why this runs only inside getAppConfig's IO
     * context; any exception becomes null.
     */
    private fun fetchConfig(): AppConfig? = try {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // toInt keeps only the low 32 bits of the long version code sent to the server.
        val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo).toInt()
        val response = ApiClient.apiService.checkUpdate(versionCode).execute()
        val body = response.body()
        // Needs both a successful HTTP status and a body code of 1; any other code, an empty body
        // or an error status yields null.
        if (response.isSuccessful && body?.code == 1) body.data else null
    } catch (e: Exception) {
        Log.e(TAG, "请求配置失败", e)
        null
    }
}

/**
 * 更新信息；downloadUrls 为备用下载地址
 */
data class UpdateInfo(
    @SerializedName("has_update") val hasUpdate: Boolean,
    @SerializedName("version_code") val versionCode: Int,
    @SerializedName("version_name") val versionName: String,
    @SerializedName("update_log") val updateLog: String,
    @SerializedName("file_size") val fileSize: Long?,
    @SerializedName("force_update") val forceUpdate: Boolean,
    @SerializedName("download_url") val downloadUrl: String,
    @SerializedName("download_urls") val downloadUrls: List<String>?
)

/**
 * 远程配置中的数据源
 */
data class DataSourceItem(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("base_url") val baseUrl: String,
    @SerializedName("backup_urls") val backupUrls: List<String>?
)

/**
 * 维护状态
 */
data class MaintenanceInfo(
    @SerializedName("is_maintenance") val isMaintenance: Boolean,
    @SerializedName("message") val message: String?
)
