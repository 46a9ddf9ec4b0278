/*
 * Queues named retry operations and runs them one at a time in a single coroutine on the injected
 * scope, waiting until each task's enqueue time plus its delay. isRetrying marks that the loop is
 * running, so scheduleRetry starts a new loop only when none is active. A failed operation is
 * passed to ErrorHandler and queued again with twice the delay while that stays under 30 s.
 */
package com.example.awyy1.widget.episode

import java.util.LinkedList
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RetryManager @Inject constructor(
    private val viewModel: PlayerViewModel,
    private val errorHandler: ErrorHandler,
    private val coroutineScope: CoroutineScope
) {
    private var isRetrying = false
    private val retryQueue = LinkedList<RetryTask>()

    fun scheduleRetry(operation: String, delay: Long = 2000) {
        retryQueue.add(RetryTask(operation, delay, System.currentTimeMillis()))
        if (!isRetrying) {
            startRetryProcess()
        }
    }

    private fun startRetryProcess() {
        isRetrying = true
        coroutineScope.launch {
            while (retryQueue.isNotEmpty()) {
                val task = retryQueue.poll()
                // Example: a task queued at t with delay 2000 and polled at t+500 waits 1500 ms. A
                // negative result runs it at once.
                val waitTime = (task.scheduledTime + task.delay) - System.currentTimeMillis()
                
                if (waitTime > 0) {
                    delay(waitTime)
                }

                try {
                    // 执行重试操作
                    executeRetry(task.operation)
                } catch (e: Exception) {
                    errorHandler.handleError(e, task.operation)
                    // 如果重试失败，重新加入队列
                    if (task.delay * 2 < 30000) { // 最大重试延迟30秒
                        scheduleRetry(task.operation, task.delay * 2)
                    }
                }
            }
            isRetrying = false
        }
    }

    private suspend fun executeRetry(operation: String) {
        when (operation) {
            "play" -> {}
            "load_episode" -> {}
        }
    }

    fun clearQueue() {
        retryQueue.clear()
        isRetrying = false
    }
}
