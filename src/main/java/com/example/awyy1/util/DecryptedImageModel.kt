package com.example.awyy1.util

/**
 * 自定义图片模型，用于标记需要解密的图片
 */
data class DecryptedImageModel(
    val url: String,
    val needsDecryption: Boolean
)
