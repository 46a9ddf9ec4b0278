/*
 * Lists the activation outcomes, where only Success and ServerError carry data: the referrer name
 * or a message.
 */
package com.example.awyy1.manager

sealed class ActivationResult {
    data class Success(val referrerName: String) : ActivationResult()
    object DeviceLimit : ActivationResult()
    object AlreadyUsed : ActivationResult()
    object InvalidCode : ActivationResult()
    object NetworkError : ActivationResult()
    data class ServerError(val message: String) : ActivationResult()
}
