/*
 * Turns playback exceptions into dialogs. handleError picks a handler by the exception's runtime
 * type, and each handler shows an AlertDialog built on the injected Activity context. For network
 * errors it first checks connectivity and shows a dialog only when no connected active network is
 * found. Decoder and timeout errors get fixed messages. Any other exception shows its own message,
 * or a default when that is null.
 */
package com.example.awyy1.widget.episode

import android.content.Context
import android.net.ConnectivityManager
import androidx.appcompat.app.AlertDialog
import dagger.hilt.android.qualifiers.ActivityContext
import javax.inject.Inject

class ErrorHandler @Inject constructor(
    private val viewModel: PlayerViewModel,
    @ActivityContext private val context: Context
) {
    fun handleError(exception: Exception, operation: String) {
        when (exception) {
            is NetworkError -> handleNetworkError(exception, operation)
            is DecoderError -> handleDecoderError(exception, operation)
            is TimeoutError -> handleTimeoutError(exception, operation)
            else -> handleUnknownError(exception, operation)
        }
    }

    private fun handleNetworkError(exception: NetworkError, operation: String) {
        // 检查网络连接
        if (!isNetworkAvailable()) {
            showNetworkErrorDialog(operation)
        }
    }

    private fun handleDecoderError(exception: DecoderError, operation: String) {
        showErrorDialog("解码器错误", "视频格式不支持")
    }

    private fun handleTimeoutError(exception: TimeoutError, operation: String) {
        showErrorDialog("连接超时", "请检查网络后重试")
    }

    private fun handleUnknownError(exception: Exception, operation: String) {
        // An exception created without a message returns null here, so the default text is used.
        showErrorDialog("未知错误", exception.message ?: "发生未知错误")
    }

    private fun showNetworkErrorDialog(operation: String) {
        // Built from the injected Activity context: a dialog needs an Activity's window and theme.
        AlertDialog.Builder(context)
            .setTitle("网络错误")
            .setMessage("请检查网络连接后重试")
            .setPositiveButton("重试") { _, _ -> }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun showErrorDialog(title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("确定", null)
            .show()
    }

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network, and that counts as
        // unavailable.
        return networkInfo != null && networkInfo.isConnected
    }
}
