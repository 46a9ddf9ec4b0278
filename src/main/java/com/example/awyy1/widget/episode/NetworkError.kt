/*
 * Exception type that ErrorHandler routes to its connectivity check.
 */
package com.example.awyy1.widget.episode

class NetworkError : Exception("Network error")
