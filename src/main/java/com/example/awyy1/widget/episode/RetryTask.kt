/*
 * Names a retry operation with its delay and enqueue time in milliseconds.
 */
package com.example.awyy1.widget.episode

data class RetryTask(
    val operation: String,
    val delay: Long,
    val scheduledTime: Long
)
