/*
 * Kinds of playback failure that an ErrorState carries as its code.
 */
package com.example.awyy1.widget.episode

enum class ErrorCode {
    NETWORK_ERROR,
    TIMEOUT_ERROR,
    DECODER_ERROR,
    UNKNOWN_ERROR
}
