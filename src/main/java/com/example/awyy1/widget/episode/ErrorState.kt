/*
 * Pairs an ErrorCode and message with a retry callback and a flag for whether retrying is allowed.
 */
package com.example.awyy1.widget.episode

data class ErrorState(
    val code: ErrorCode,
    val message: String,
    val retryAction: () -> Unit,
    val canRetry: Boolean
)
