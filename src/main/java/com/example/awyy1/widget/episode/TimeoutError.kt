/*
 * Exception that handleError maps to TIMEOUT_ERROR, with a fixed message.
 */
package com.example.awyy1.widget.episode

class TimeoutError : Exception("Timeout error")
