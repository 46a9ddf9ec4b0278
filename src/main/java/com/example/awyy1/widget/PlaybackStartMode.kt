package com.example.awyy1.widget

/**
 * 短视频流中播放器激活时从哪一集开始
 */
enum class PlaybackStartMode {
    /** 始终从第 1 集开始 */
    ALWAYS_FIRST,

    /** 有上次播放的集数时接着播放 */
    RESUME_IF_AVAILABLE
}
