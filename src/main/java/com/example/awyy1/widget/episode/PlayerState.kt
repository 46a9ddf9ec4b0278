/*
 * Models the player's possible states as a closed set; only Playing carries position and duration,
 * and only Error carries details.
 */
package com.example.awyy1.widget.episode

/**
 * 播放器状态
 */
sealed class PlayerState {
    object Idle : PlayerState()
    object Preparing : PlayerState()
    data class Playing(val currentPosition: Long, val duration: Long) : PlayerState()
    object Paused : PlayerState()
    object Buffering : PlayerState()
    object Completed : PlayerState()
    data class Error(val errorCode: Int, val errorMessage: String) : PlayerState()
}
