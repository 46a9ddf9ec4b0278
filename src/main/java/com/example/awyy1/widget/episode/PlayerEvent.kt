/*
 * Defines the closed set of player commands: argument-free ones are singletons, while seek, speed,
 * episode and source commands carry values.
 */
package com.example.awyy1.widget.episode

/**
 * 播放器事件
 */
sealed class PlayerEvent {
    object Play : PlayerEvent()
    object Pause : PlayerEvent()
    object Stop : PlayerEvent()
    data class SeekTo(val position: Long) : PlayerEvent()
    data class ChangeSpeed(val speed: Float) : PlayerEvent()
    data class SelectEpisode(val index: Int) : PlayerEvent()
    data class SelectSource(val sourceIndex: Int) : PlayerEvent()
}
