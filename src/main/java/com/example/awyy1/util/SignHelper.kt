package com.example.awyy1.util

import java.security.MessageDigest
import java.util.UUID

/**
 * 请求签名工具（SignInterceptor 使用）
 *
 * 签名: md5(timestamp + nonce + uri + body + SECRET)，小写十六进制；
 * 服务端用同样的顺序重新计算并比较 X-Sign。
 */
object SignHelper {

    private const val SECRET = "YOUR_SIGN_SECRET"

    /**
     * 当前时间戳（秒）
     */
    fun getCurrentTimestamp(): Long = System.currentTimeMillis() / 1000

    /**
     * 32 位随机字符串（去掉横线的 UUID）
     */
    fun generateNonce(): String = UUID.randomUUID().toString().replace("-", "")

    /**
     * 生成签名；uri 为编码后的路径，body 为 POST 请求体（其他方法为空串）
     */
    fun generateSign(timestamp: Long, nonce: String, uri: String, body: String): String {
        val digest = MessageDigest.getInstance("MD5").digest("$timestamp$nonce$uri$body$SECRET".toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}
