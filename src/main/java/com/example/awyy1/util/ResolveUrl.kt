package com.example.awyy1.util

import android.util.Log
import com.example.awyy1.data.remote.ServerSetting
import com.example.awyy1.util.VideoUrlResolver.BackupSource
import com.example.awyy1.util.VideoUrlResolver.ResolveResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

private const val TAG = "VideoUrlResolver"

/**
 * 完整的异步 URL 解析流程
 * 检测时间戳 → 调用接口 → 返回主源和所有备用源
 * 
 * @param url 原始 URL
 * @return ResolveResult（包含主源和所有备用源）
 */
internal suspend fun VideoUrlResolver.resolve(url: String): ResolveResult = withContext(Dispatchers.IO) {
    // Network, JSON and retry exceptions are all caught at the end, so callers receive an Error
    // result instead of an exception.
    try {
        Log.d(TAG, "========== 开始解析 URL ==========")
        Log.d(TAG, "📥 原始 URL: $url")
        
        // 🆕 步骤1: 去掉 https:// 前缀
        val urlWithoutHttps = url.replace("https://", "")
        
        // 🆕 步骤2: 检查是否是 13 位时间戳
        if (!is13DigitTimestamp(urlWithoutHttps)) {
            Log.d(TAG, "✅ 不是 13 位时间戳，直接返回")
            // Returns the untouched url rather than the stripped form, so callers get back exactly
            // what they passed in.
            return@withContext ResolveResult.NotNeeded(url)
        }
    
        Log.d(TAG, "🎯 识别为 13 位时间戳: $urlWithoutHttps")
    
    
        // 🆕 步骤3: 生成参数
        val currentTime = System.currentTimeMillis() / 1000
        val token = generateToken(urlWithoutHttps, currentTime)
        
        // 🆕 步骤4: 构建请求 URL
        val requestUrl = ServerSetting.url("https://cc.resolver.example/rd.php?id=$urlWithoutHttps&t=$currentTime&token=$token")
        
        Log.d(TAG, "🌐 请求 URL: $requestUrl")
        
        // 发起请求
        val request = Request.Builder()
            .url(requestUrl)
            .addHeader("X-Requested-With", "XMLHttpRequest")
            .get()
            .build()
        
        // 同步执行，运行在 IO 线程上
        val response = VideoUrlResolver.httpClient.newCall(request).execute()
        
        if (response.isSuccessful) {
            // A missing body gives "", which JSONObject rejects with a JSONException that the
            // outer catch turns into Error.
            val responseBody = response.body?.string() ?: ""
            Log.d(TAG, "📦 响应 JSON: $responseBody")
            val json = JSONObject(responseBody)
            
            // A missing code defaults to -1, so only an explicit 0 is treated as success.
            if (json.optInt("code", -1) != 0) {
                val errorMsg = json.optString("msg", "Unknown error")
                Log.e(TAG, "❌ 接口返回错误: $errorMsg")
                return@withContext ResolveResult.Error(errorMsg)
            }
            
            val mainUrl = json.optString("url", "")
            // type and line fall back to "m3u8" and "default"; url is the only field whose absence
            // fails the call.
            val mainType = json.optString("type", "m3u8")
            val mainLine = json.optString("line", "default")
            
            if (mainUrl.isEmpty()) {
                Log.e(TAG, "❌ 返回的 URL 为空")
                return@withContext ResolveResult.Error("返回的 URL 为空")
            }
            
            // 🆕 解析备用源列表
            val backups = mutableListOf<BackupSource>()
            val backupsArray = json.optJSONArray("backups")
            if (backupsArray != null) {
                for (i in 0 until backupsArray.length()) {
                    // getJSONObject throws if an entry is not an object, which fails the whole
                    // resolve. Backups with an empty url are still added.
                    val backupObj = backupsArray.getJSONObject(i)
                    val backupUrl = backupObj.optString("url", "")
                    val backupType = backupObj.optString("type", "m3u8")
                    // Unnamed backups get index labels, so the third entry becomes "backup2".
                    val backupLine = backupObj.optString("line", "backup${i}")
                    backups.add(BackupSource(backupUrl, backupType, backupLine))
                }
            }
            
            Log.d(TAG, "✅ 解析成功")
            Log.d(TAG, "  主源: $mainUrl ($mainType)")
            Log.d(TAG, "  线路: $mainLine")
            Log.d(TAG, "  备用源数量: ${backups.size}")
            
            return@withContext ResolveResult.Success(
                url = mainUrl,
                type = mainType,
                line = mainLine,
                backups = backups
            )
        } else {
            // The body is read before the 401 check, so it appears in the log for every failing
            // status.
            val errorBody = response.body?.string() ?: "Unknown error"
            Log.e(TAG, "❌ HTTP 错误: ${response.code} - $errorBody")
            
            // 检查是否是 401 错误（token 验证失败）
            if (response.code == 401) {
                Log.w(TAG, "⚠️ Token 验证失败，尝试重试...")
                // Passes the stripped id, so the retry skips the timestamp check.
                return@withContext retryWithNewToken(urlWithoutHttps)
            }
            
            // Produces messages such as "HTTP 500: <body>".
            return@withContext ResolveResult.Error("HTTP ${response.code}: $errorBody")
        }
    } catch (e: Exception) {
        Log.e(TAG, "❌ 解析失败", e)
        // If e.message is null, the text ends in "null".
        ResolveResult.Error("解析失败: ${e.message}", e)
    }
}
