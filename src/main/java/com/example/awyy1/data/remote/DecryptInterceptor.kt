/*
 * Runs after the network call and rewrites each response body into text that JSON parsing can
 * read. The raw body is read once into a string. It is passed through as is for .txt URLs and for
 * text starting with { or [, and otherwise it is Base64-AES decoded. The result is wrapped in a
 * new body that is always labelled as UTF-8 JSON.
 */
package com.example.awyy1.data.remote

import android.util.Log
import com.example.awyy1.util.AesHelper
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * 解密拦截器
 * 用于自动解密API响应数据
 */
class DecryptInterceptor : Interceptor {
    
    companion object {
        private const val TAG = "DecryptInterceptor"
    }
    
    /**
     * Interceptors must return a Response. The body is rebuilt because string() consumes the
     * original stream, so it cannot be read again.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        
        // A response without a body is returned untouched and skips all the logic below.
        val responseBody = response.body ?: return response
        
        // Any exception in the block below is caught at the end, and the response is then returned
        // as it came from proceed.
        try {
            // 读取原始响应
            val originalBody = responseBody.string()
            
            Log.d(TAG, "========================================")
            Log.d(TAG, "请求URL: ${request.url}")
            Log.d(TAG, "响应状态码: ${response.code}")
            // Only the first 200 characters are logged, which keeps large payloads out of the log.
            Log.d(TAG, "原始响应: ${originalBody.take(200)}")
            
            // 检查是否是.txt文件请求（不需要解密）
            val isTxtFile = request.url.toString().endsWith(".txt") || 
                           request.url.toString().contains(".txt?")
            
            // A URL counts as a text file when it ends in .txt or has a query after it; for
            // example, a.txt?v=2 is matched.
            val decryptedBody = if (isTxtFile) {
                // .txt文件不需要解密，直接使用原始响应
                Log.d(TAG, "✅ 检测到.txt文件，跳过解密")
                originalBody
            } else {
                // 检查是否是明文JSON响应（以 { 或 [ 开头）
                val trimmed = originalBody.trimStart()
                // Only leading whitespace is trimmed, so a body like "  {..." is still treated as
                // plain JSON.
                if (trimmed.startsWith("{")) {
                    // 明文JSON对象，不需要解密
                    Log.d(TAG, "检测到明文JSON响应")
                    originalBody
                } else if (trimmed.startsWith("[")) {
                    // 明文JSON数组，不需要解密
                    Log.d(TAG, "检测到明文JSON数组响应")
                    originalBody
                } else {
                    // 密文，需要解密
                    try {
                        // Reached only for bodies not starting with { or [, which are taken to be
                        // Base64 ciphertext.
                        val decrypted = AesHelper.decryptFromBase64(originalBody)
                        Log.d(TAG, "解密成功")
                        decrypted
                    } catch (e: Exception) {
                        Log.w(TAG, "解密失败，使用原始响应", e)
                        // A failed decryption falls back to the raw text, so the parser downstream
                        // sees the original body instead of an exception.
                        originalBody
                    }
                }
            }
            
            Log.d(TAG, "最终响应: ${decryptedBody.take(200)}")
            Log.d(TAG, "========================================")
            
            // 创建新的ResponseBody
            val newResponseBody = decryptedBody.toResponseBody(
                "application/json; charset=utf-8".toMediaTypeOrNull()
            )
            
            // 返回新的Response
            return response.newBuilder()
                .body(newResponseBody)
                .build()
                
        } catch (e: Exception) {
            Log.e(TAG, "拦截器处理失败", e)
            return response
        }
    }
}
