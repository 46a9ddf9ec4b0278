/*
 * Player settings. The defaults are the first episode and source, 1x speed, not fullscreen, not
 * muted and volume 100.
 */
package com.example.awyy1.widget.episode

data class PlayerData(
    val currentEpisodeIndex: Int = 0,
    val currentSourceIndex: Int = 0,
    val playbackSpeed: Float = 1f,
    val isFullscreen: Boolean = false,
    val isMuted: Boolean = false,
    val volume: Int = 100
)
