/*
 * Adds signature headers to every outgoing request: a timestamp and nonce from SignHelper, plus a
 * sign computed from them, the encoded URL path and, for POST only, the body text. The signed copy
 * of the request is what proceeds down the chain, and the header values are also written to the
 * debug log.
 */
package com.example.awyy1.data.remote

import android.util.Log

import com.example.awyy1.util.SignHelper

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

/**
 * 签名拦截器 - 为请求添加签名验证
 */
class SignInterceptor : Interceptor {
    
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        
        // 生成时间戳和随机字符串
        val timestamp = SignHelper.getCurrentTimestamp()
        val nonce = SignHelper.generateNonce()
        
        // 获取请求的URI
        val uri = originalRequest.url.encodedPath
        
        // 获取请求体
        val requestBody = if (originalRequest.method == "POST") {
            getRequestBody(originalRequest)
        } else {
            ""
        }
        
        // 生成签名
        val sign = SignHelper.generateSign(timestamp, nonce, uri, requestBody)
        
        // 添加签名相关请求头
        val newRequest = originalRequest.newBuilder()
            .addHeader("X-Timestamp", timestamp.toString())
            .addHeader("X-Nonce", nonce)
            .addHeader("X-Sign", sign)
            .build()
        
        // 打印日志
        Log.d("SignInterceptor", "URI: $uri")
        Log.d("SignInterceptor", "Timestamp: $timestamp")
        Log.d("SignInterceptor", "Nonce: $nonce")
        Log.d("SignInterceptor", "Sign: $sign")
        
        return chain.proceed(newRequest)
    }
    
    /**
     * Writes the body into an okio buffer so it can be read as UTF-8 text; a missing body, or one
     * whose write fails, is signed as an empty string.
     */
    private fun getRequestBody(request: Request): String {
        return try {
            val buffer = Buffer()
            request.body?.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            ""
        }
    }
}
