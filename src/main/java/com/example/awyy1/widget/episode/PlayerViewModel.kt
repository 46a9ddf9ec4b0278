/*
 * Keeps an episode player's UI state in StateFlows and turns PlayerEvent values into changes to
 * that state. handleEvent sends each event to one private handler. Playing and loading an episode
 * move playerState from Preparing to Playing after a short coroutine delay, while speed, episode
 * and source choices are copied into playerData. A CustomDouyinPlayer receives state changes and
 * errors through the two observe methods. handleError publishes an ErrorState whose canRetry
 * depends on a counter that only clearError resets.
 */
package com.example.awyy1.widget.episode

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.widget.CustomDouyinPlayer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PlayerViewModel(
    private val userDataManager: UserDataManager,
    private val context: Context
) : ViewModel() {

    // UI状态
    private val _playerState = MutableStateFlow<PlayerState>(PlayerState.Idle)
    val playerState: StateFlow<PlayerState> = _playerState.asStateFlow()

    // 播放器数据
    private val _playerData = MutableStateFlow(PlayerData())
    val playerData: StateFlow<PlayerData> = _playerData.asStateFlow()

    // 错误状态
    private val _errorState = MutableStateFlow<ErrorState?>(null)
    val errorState: StateFlow<ErrorState?> = _errorState.asStateFlow()

    // 重试计数
    private var retryCount = 0
    private val maxRetryCount = 3

    // 播放位置
    private val _playbackPosition = MutableStateFlow(PlaybackPosition(0, 0))
    val playbackPosition: StateFlow<PlaybackPosition> = _playbackPosition.asStateFlow()

    data class PlaybackPosition(
        val current: Long,
        val total: Long
    )

    // 更新播放位置
    fun updatePlaybackPosition(current: Long, total: Long) {
        // Replaces the whole value, and StateFlow skips emitting when the new PlaybackPosition
        // equals the old one.
        _playbackPosition.value = PlaybackPosition(current, total)
    }

    /** 把播放状态交给播放器界面（在 repeatOnLifecycle 中收集） */
    internal suspend fun observePlayerState(player: CustomDouyinPlayer) {
        // collect does not return on its own; it suspends until the calling coroutine is
        // cancelled, so run it in a lifecycle-bound scope.
        playerState.collect { player.updatePlayerState(it) }
    }

    /** 把错误事件交给播放器界面提示 */
    internal suspend fun observePlayerEvents(player: CustomDouyinPlayer) {
        // A null value means the error was cleared, so nothing is shown for it.
        errorState.collect { error -> error?.let { player.showErrorDialog(it) } }
    }

    // 处理播放器事件
    fun handleEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.Play -> play()
            is PlayerEvent.Pause -> pause()
            is PlayerEvent.Stop -> stop()
            is PlayerEvent.SeekTo -> seekTo(event.position)
            is PlayerEvent.ChangeSpeed -> changeSpeed(event.speed)
            is PlayerEvent.SelectEpisode -> selectEpisode(event.index)
            is PlayerEvent.SelectSource -> selectSource(event.sourceIndex)
        }
    }

    // 播放控制
    private fun play() {
        // The state is Preparing at once, then Playing at position 0 with total 3600000 after 500
        // ms. A pause or stop issued during that wait is replaced when the delay ends.
        viewModelScope.launch {
            _playerState.value = PlayerState.Preparing
            delay(500)
            _playerState.value = PlayerState.Playing(0, 3600000)
        }
    }

    private fun pause() {
        _playerState.value = PlayerState.Paused
    }

    private fun stop() {
        // 停止播放逻辑
        _playerState.value = PlayerState.Idle
    }

    private fun seekTo(position: Long) {
        viewModelScope.launch {
            delay(100)
            // The current value is read after the delay, so total is kept and only current
            // changes.
            _playbackPosition.value = _playbackPosition.value.copy(current = position)
            Log.d("PlayerViewModel", "Seek to: $position")
        }
    }

    private fun changeSpeed(speed: Float) {
        // copy keeps the episode and source indexes and changes only the speed.
        _playerData.value = _playerData.value.copy(playbackSpeed = speed)
        Log.d("PlayerViewModel", "Speed changed to: $speed")
    }

    private fun selectEpisode(index: Int) {
        viewModelScope.launch {
            // The index is stored before loading, so observers of playerData already see the new
            // episode while the state is Preparing.
            _playerData.value = _playerData.value.copy(currentEpisodeIndex = index)
            // 加载新选中的剧集
            loadEpisode(index)
        }
    }

    private fun selectSource(sourceIndex: Int) {
        _playerData.value = _playerData.value.copy(currentSourceIndex = sourceIndex)
        // 切换视频源
        Log.d("PlayerViewModel", "Source selected: $sourceIndex")
    }

    private suspend fun loadEpisode(index: Int) {
        try {
            _playerState.value = PlayerState.Preparing
            delay(500)
            _playerState.value = PlayerState.Playing(0, 3600000)
        } catch (e: Exception) {
            // Any exception thrown while switching states is reported with a fixed message instead
            // of leaving the coroutine.
            handleError(e, "加载剧集失败")
        }
    }

    // 错误处理
    fun handleError(exception: Exception, message: String) {
        // For example, a TimeoutError maps to TIMEOUT_ERROR, and an IllegalStateException falls
        // through to UNKNOWN_ERROR.
        val errorCode = when (exception) {
            is NetworkError -> ErrorCode.NETWORK_ERROR
            is TimeoutError -> ErrorCode.TIMEOUT_ERROR
            else -> ErrorCode.UNKNOWN_ERROR
        }

        _errorState.value = ErrorState(
            code = errorCode,
            message = message,
            retryAction = { handleEvent(PlayerEvent.Play) },
            canRetry = retryCount < maxRetryCount
        )

        retryCount++
    }

    // 清除错误状态
    fun clearError() {
        // Resetting the counter here lets the next error offer a retry again.
        _errorState.value = null
        retryCount = 0
    }

    // 工厂类，用于创建ViewModel
    class Factory(
        private val userDataManager: UserDataManager,
        private val context: Context
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts a request for a supertype such as ViewModel. Any other
            // class throws.
            if (modelClass.isAssignableFrom(PlayerViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return PlayerViewModel(userDataManager, context) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    override fun onCleared() {
        super.onCleared()
    }
}
