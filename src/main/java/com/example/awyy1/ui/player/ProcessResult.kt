package com.example.awyy1.ui.player

/**
 * 链接处理结果的密封类
 */
sealed class ProcessResult {
    /**
     * 直接播放结果
     * @param url 视频URL
     */
    data class Direct(val url: String) : ProcessResult()

    /**
     * m3u8 过滤后的结果
     * @param playableUrl 可播放的URL
     * @param originalUrl 原始URL
     * @param needsCustomHeaders 是否需要自定义请求头
     */
    data class Filtered(
        val playableUrl: String,
        val originalUrl: String,
        val needsCustomHeaders: Boolean  // 标记是否需要自定义请求头
    ) : ProcessResult()
    /**
     * 错误结果
     * @param originalUrl 原始URL
     * @param exception 异常信息
     */
    data class Error(
        val originalUrl: String,
        val exception: Exception
    ) : ProcessResult()
}
