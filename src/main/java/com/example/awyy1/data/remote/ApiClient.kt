/*
 * Builds and caches Retrofit services over several OkHttp clients, each service tied to one base
 * URL. The main service follows the data source chosen through DataSourceManager, and the
 * user-content service follows "source_sx". Both skip URLs held in one shared failedUrls set. The
 * statistics and submit services are built once with fixed URLs. Any cached main or user-content
 * service is rebuilt as soon as its resolved URL differs from the cached Retrofit's baseUrl. init
 * must run first, because the main-source methods read dataSourceManager.
 */
package com.example.awyy1.data.remote

import android.content.Context
import android.util.Log
import com.example.awyy1.data.manager.DataSourceManager
import com.example.awyy1.ui.activity.SimpleCookieJar
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * API客户端
 * 使用Retrofit + OkHttp
 * 支持动态数据源切换
 */
object ApiClient {
    
    private const val TAG = "ApiClient"
    
    // 超时时间配置（秒）
    private const val CONNECT_TIMEOUT = 15L
    private const val READ_TIMEOUT = 30L
    private const val WRITE_TIMEOUT = 30L
    
    // 是否开启HTTP日志
    private const val ENABLE_LOGGING = true
    
    /**
     * Assigned only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var dataSourceManager: DataSourceManager
    
    // 当前使用的 Retrofit 和 ApiService（使用volatile保证线程安全）
    @Volatile
    private var currentRetrofit: Retrofit? = null
    
    @Volatile
    private var currentApiService: ApiService? = null
    
    // 失败URL记录
    private val failedUrls = mutableSetOf<String>()
    
    // 统计上报 ApiService
    @Volatile
    private var statisticsApiService: ApiService? = null
    
    // 用户内容 - source_sx 数据源
    @Volatile
    private var userContentApiService: ApiService? = null
    @Volatile
    private var userContentRetrofit: Retrofit? = null
    
    // 课表提交 Retrofit 和 ApiService
    @Volatile
    private var submitApiService: ApiService? = null
    @Volatile
    private var submitRetrofit: Retrofit? = null
    
    /**
     * 初始化
     */
    fun init(context: Context) {
        dataSourceManager = DataSourceManager(context.applicationContext)
    }
    
    /**
     * 获取当前基础URL
     */
    fun getCurrentBaseUrl(): String {
        val dataSource = dataSourceManager.getCurrentDataSource()
        // A null result from getAvailableUrl means no URL outside failedUrls is usable. The set is
        // then cleared and the source's baseUrl is returned, so the next lookup starts again from
        // a fresh state.
        return dataSource.getAvailableUrl(failedUrls) ?: run {
            Log.w(TAG, "所有备用地址均失败，重置失败记录")
            failedUrls.clear()
            dataSource.baseUrl
        }
    }
    
    /**
     * OkHttpClient 单例
     */
    private val okHttpClient: OkHttpClient by lazy {
        // Application interceptors run in the order they are added, so a request passes
        // SignInterceptor, then BackupUrlRetryInterceptor, then DecryptInterceptor, and finally
        // the logger. Responses travel back in the reverse order.
        val builder = OkHttpClient.Builder()
            // 动态 Sign 签名拦截器
            .addInterceptor(SignInterceptor())
            // 备用地址重试拦截器
            .addInterceptor(BackupUrlRetryInterceptor())
            // 添加解密响应拦截器
            .addInterceptor(DecryptInterceptor())
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            // 禁用OkHttp内置重试
            .retryOnConnectionFailure(false)
        
        // With HEADERS level only headers are logged. Bodies, decrypted or not, never reach the
        // log from this client.
        if (ENABLE_LOGGING) {
            builder.addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.HEADERS
            })
        }
        
        builder.build()
    }
    
    /**
     * 验证码客户端 - 带 SimpleCookieJar 持久化 Cookie
     */
    @get:JvmName("verifyCodeClient") private val verifyCodeClient: OkHttpClient by lazy {
        // Uses the same SimpleCookieJar.instance object as submitClient. It has no backup-URL or
        // decrypt interceptor and keeps OkHttp's default retry on connection failure.
        OkHttpClient.Builder()
            // 动态 Sign 签名拦截器
            .addInterceptor(SignInterceptor())
            // 验证码流程需要 Cookie 持久化
            .cookieJar(SimpleCookieJar.instance)
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .build()
    }
    
    /**
     * 获取验证码客户端
     * 具备 CookieJar 持久化，不共享 DecryptInterceptor
     */
    fun getVerifyCodeClient(): OkHttpClient = verifyCodeClient
    
    /**
     * 获取带有自动解密功能的ApiService
     * 注意: 需要API支持加密响应
     */
    fun getApiService(): ApiService {
        return getApiServiceWithDecryption()
    }

    /** Property forms of the services, as the callers read them. */
    @get:JvmName("apiService") val apiService: ApiService get() = getApiService()
    /**
     * Every property read calls the getter method again, so the base URL is re-resolved on each
     * access. dynamicsApiService and userContentService return the same cached instance.
     */
    @get:JvmName("userContentService") val userContentService: ApiService get() = getUserContentService()
    val dynamicsApiService: ApiService get() = getUserContentService()
    
    /**
     * 获取用户内容ApiService
     * 使用 source_sx 数据源
     */
    fun getUserContentService(): ApiService {
        // An unknown "source_sx" falls back to the default data source instead of failing.
        val sxSource = DataSourceConfig.getDataSourceById("source_sx")
            ?: DataSourceConfig.getDefaultDataSource()
        
        // Unlike getCurrentBaseUrl, this does not clear failedUrls when every URL has failed; it
        // simply uses baseUrl.
        val availableUrl = sxSource.getAvailableUrl(failedUrls) ?: sxSource.baseUrl
        
        if (userContentApiService != null) {
            val currentUrl = userContentRetrofit?.baseUrl()?.toString()
            // Reuse needs an exact string match with the HttpUrl text of the cached Retrofit's
            // base URL. Any difference forces a new Retrofit.
            if (currentUrl == availableUrl) {
                return userContentApiService!!
            }
        }
        
        // The Retrofit and its service are replaced together under the object lock, so a caller
        // never pairs a new Retrofit with an old service.
        synchronized(this) {
            userContentRetrofit = createRetrofit(availableUrl, okHttpClient)
            userContentApiService = userContentRetrofit!!.create(ApiService::class.java)
        }
        
        return userContentApiService!!
    }
    
    /**
     * 获取带解密的ApiService
     * 使用DecryptInterceptor处理解密
     */
    private fun getApiServiceWithDecryption(): ApiService {
        val baseUrl = getCurrentBaseUrl()
        
        val client = okHttpClient
        
        // Both conditions must hold. After switchDataSource nulls the cache, or after a failed URL
        // shifts getCurrentBaseUrl to another address, the code falls through and rebuilds.
        if (currentApiService != null && currentRetrofit?.baseUrl()?.toString() == baseUrl) {
            return currentApiService!!
        }
        
        synchronized(this) {
            currentRetrofit = createRetrofit(baseUrl, client)
            currentApiService = currentRetrofit!!.create(ApiService::class.java)
        }
        
        return currentApiService!!
    }
    
    /**
     * 获取统计上报 ApiService
     */
    fun getStatisticsService(): ApiService {
        // Double-checked locking: the @Volatile field lets the unlocked first check see a service
        // published by another thread. The second check stops two threads from both creating it.
        if (statisticsApiService == null) {
            synchronized(this) {
                if (statisticsApiService == null) {
                    statisticsApiService = createRetrofit(ServerSetting.url("https://app.stats.example/"), okHttpClient).create(ApiService::class.java)
                }
            }
        }
        return statisticsApiService!!
    }
    
    /**
     * 获取课表提交 ApiService
     * 使用默认基础 URL
     */
    fun getSubmitService(): ApiService {
        if (submitApiService == null) {
            synchronized(this) {
                if (submitApiService == null) {
                    // DEFAULT_BASE_URL and submitClient both belong to this object. The first is
                    // set during object initialisation; the second is built lazily here on first
                    // use.
                    submitRetrofit = createRetrofit(DEFAULT_BASE_URL, submitClient)
                    submitApiService = submitRetrofit!!.create(ApiService::class.java)
                }
            }
        }
        return submitApiService!!
    }
    
    /**
     * 提交客户端
     */
    private val submitClient: OkHttpClient by lazy {
        // Carries no backup-URL or decrypt interceptor, so submit responses are passed through as
        // received.
        val builder = OkHttpClient.Builder()
            .addInterceptor(SignInterceptor())
            .cookieJar(SimpleCookieJar.instance)
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
        
        if (ENABLE_LOGGING) {
            builder.addInterceptor(HttpLoggingInterceptor().apply {
                // BODY level logs complete request and response bodies for submissions.
                level = HttpLoggingInterceptor.Level.BODY
            })
        }
        
        builder.build()
    }
    
    
    /**
     * 默认基础 URL（课表提交使用）
     */
    private val DEFAULT_BASE_URL = ServerSetting.url("http://203.0.113.10:8081/")
    
    /**
     * 创建Retrofit实例
     */
    private fun createRetrofit(baseUrl: String, client: OkHttpClient): Retrofit {
        // Retrofit.Builder.baseUrl throws IllegalArgumentException unless the URL's path ends in
        // "/".
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    
    /**
     * 切换数据源
     */
    fun switchDataSource(sourceId: String): Boolean {
        // An unknown id returns false and leaves the stored source, failedUrls and caches
        // unchanged.
        DataSourceConfig.getDataSourceById(sourceId) ?: return false
        
        dataSourceManager.setCurrentSourceId(sourceId)
        // failedUrls is shared by every source, so it is emptied to give the new source a clean
        // start. This also affects user-content URL selection.
        failedUrls.clear()
        
        // 强制重新创建ApiService
        synchronized(this) {
            // Only the main cache is dropped. The next getApiService call sees a null service and
            // builds one for the new source.
            currentRetrofit = null
            currentApiService = null
        }
        
        return true
    }
    
    /**
     * 获取当前数据源
     */
    fun getCurrentDataSource(): DataSource {
        return dataSourceManager.getCurrentDataSource()
    }
    
    /**
     * 标记URL为失败
     */
    fun markUrlAsFailed(url: String) {
        // These entries steer both getCurrentBaseUrl and getUserContentService away from this URL
        // until the set is cleared.
        failedUrls.add(url)
        Log.w(TAG, "标记URL为失败: $url, 当前失败数: ${failedUrls.size}")
    }
    
    /**
     * 清除失败URL记录
     */
    fun clearFailedUrls() {
        failedUrls.clear()
        Log.d(TAG, "已清除失败URL记录")
    }
}
