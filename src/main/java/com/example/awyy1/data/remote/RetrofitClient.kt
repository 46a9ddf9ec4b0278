/*
 * Builds Retrofit ApiService instances for the statistics server. They share one lazily created
 * OkHttpClient that runs SignInterceptor before DecryptInterceptor and uses 30-second connect,
 * read and write timeouts.
 */
package com.example.awyy1.data.remote

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit 客户端 - 用于统计接口
 */
object RetrofitClient {
    private val STATISTICS_URL = ServerSetting.url("https://app.stats-server.example/") // 统计接口地址

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(SignInterceptor()) // 添加签名拦截器
            .addInterceptor(DecryptInterceptor()) // 添加解密拦截器
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Each call builds a new Retrofit instance and service proxy over the shared client, so
     * callers can hold on to the returned service instead of calling this again.
     */
    fun createStatisticsService(): ApiService {
        val retrofit = Retrofit.Builder()
            .baseUrl(STATISTICS_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()

        return retrofit.create(ApiService::class.java)
    }
}
