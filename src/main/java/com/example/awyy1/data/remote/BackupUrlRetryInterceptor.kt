package com.example.awyy1.data.remote

import android.util.Log
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 备用地址重试拦截器
 * 
 * 核心功能：
 * 1. 自动识别当前使用的数据源
 * 2. 遍历该数据源的所有备用地址
 * 3. 对每个地址请求最多重试2次，连续失败则标记该地址失效
 * 4. 所有地址失败则抛出异常
 */
class BackupUrlRetryInterceptor : Interceptor {
    
    /**
     * Settings for the retry loop; each address gets MAX_RETRY_COUNT attempts before the next one
     * is tried.
     */
    companion object {
        private const val TAG = "BackupUrlRetry"
        /**
         * With N addresses a request can reach the network up to 2 × N times before failing.
         */
        private const val MAX_RETRY_COUNT = 2  // 每个地址最多重试2次
    }
    
    /**
     * Each address in the matched source is tried in order, and the first successful or client
     * error (4xx) response is returned. Other responses are closed and retried but never mark an
     * address as failed; only repeated IO errors do. A timed-out request other than GET and a
     * cancelled call are not tried again.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalUrl = originalRequest.url.toString()
        
        // 1. 识别当前请求属于哪个数据源
        val sourceDataSource = identifyDataSource(originalUrl)
        
        // 2. 获取该数据源的所有地址（主地址 + 备用地址）
        val allUrls = sourceDataSource.getAllUrls()
        
        // This keeps the most recent IO error so the final throw carries a real cause. It stays
        // null when every attempt got an HTTP error response.
        var lastException: IOException? = null
        
        // 3. 遍历所有地址进行重试
        for ((urlIndex, baseUrl) in allUrls.withIndex()) {
            // 每个地址最多重试 MAX_RETRY_COUNT 次
            for (retry in 0 until MAX_RETRY_COUNT) {
                // The URL is rebuilt on every attempt, although it depends only on baseUrl.
                try {
                    // 构建新URL（替换baseUrl）
                    val newUrl = replaceBaseUrl(originalUrl, allUrls, baseUrl)
                    val newRequest = originalRequest.newBuilder()
                        .url(newUrl)
                        .build()
                    
                    Log.d(TAG, "尝试请求: $newUrl (URL${urlIndex + 1}, 重试${retry + 1})")
                    
                    // 执行请求
                    val response = chain.proceed(newRequest)
                    
                    // isSuccessful covers codes 200 to 299; a 4xx is the server's answer to this
                    // request (a wrong password, an expired token) and is handed back as it is.
                    // Redirects and server errors fall through and are retried.
                    if (response.isSuccessful || response.code in 400..499) {
                        Log.d(TAG, "✅ 请求成功: $newUrl")
                        return response
                    }
                    
                    // 非成功响应，记录并继续重试
                    Log.w(TAG, "请求返回错误码: ${response.code}")
                    // Closing the body releases the connection before the next proceed; an
                    // unclosed response would hold it.
                    response.close()
                    
                } catch (e: SocketTimeoutException) {
                    // The server may already have acted on a timed-out POST; sending it again
                    // could add the same comment or upload twice.
                    if (originalRequest.method != "GET") throw e
                    lastException = e
                    Log.w(TAG, "❌ URL${urlIndex + 1} 超时 (重试${retry + 1}): ${e.message}")
                    // The address is marked only after its last attempt fails, so one timeout
                    // followed by one success does not mark it.
                    if (retry + 1 >= MAX_RETRY_COUNT) {
                        ApiClient.markUrlAsFailed(baseUrl)
                    }
                } catch (e: IOException) {
                    if (chain.call().isCanceled()) throw e
                    lastException = e
                    Log.w(TAG, "❌ URL${urlIndex + 1} 连接失败 (重试${retry + 1}): ${e.message}")
                    if (retry + 1 >= MAX_RETRY_COUNT) {
                        ApiClient.markUrlAsFailed(baseUrl)
                    }
                }
            }
        }
        
        // 4. 所有地址都失败，抛出异常
        Log.e(TAG, "❌ 所有备用地址均失败")
        // Falls back to a generic IOException when every failure was an HTTP error response and no
        // exception was caught.
        throw lastException ?: IOException("所有数据源连接失败")
    }
    
    /**
     * 根据URL识别属于哪个数据源
     */
    private fun identifyDataSource(requestUrl: String): DataSource {
        // 遍历所有数据源，找到匹配的
        for (ds in DataSourceConfig.dataSources) {
            val urls = ds.getAllUrls()
            // Sources with no addresses are skipped, since any() on an empty list would never
            // match anyway.
            if (urls.isEmpty()) continue
            
            // 检查URL是否以数据源地址开头
            if (urls.any { baseUrl -> requestUrl.startsWith(baseUrl) }) {
                Log.d(TAG, "识别到数据源: ${ds.name} (${ds.id})")
                return ds
            }
        }
        
        // 如果没匹配到，返回当前使用的数据源（容错处理）
        Log.d(TAG, "未识别到特定数据源，使用当前数据源")
        // With no match, the current source's addresses are used, and replaceBaseUrl then takes
        // its path fallback.
        return ApiClient.getCurrentDataSource()
    }
    
    /**
     * 替换URL中的BaseUrl
     */
    private fun replaceBaseUrl(originalUrl: String, allSourceUrls: List<String>, targetUrl: String): String {
        // 检查URL是否以数据源地址开头
        for (sourceUrl in allSourceUrls) {
            // The first matching prefix wins, so a source whose addresses are prefixes of one
            // another depends on list order.
            if (originalUrl.startsWith(sourceUrl)) {
                // replace swaps every occurrence of sourceUrl, not only the leading one, so a path
                // that repeats the base string would also change.
                return originalUrl.replace(sourceUrl, targetUrl)
            }
        }
        // 如果都没匹配到，使用备选方案：提取路径部分
        val path = originalUrl.substringAfter("://").substringAfter("/")
        return "$targetUrl$path"
    }
}
