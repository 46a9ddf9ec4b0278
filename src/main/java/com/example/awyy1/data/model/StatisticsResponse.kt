/*
 * Models a success flag and message, plus optional processed counts.
 */
package com.example.awyy1.data.model

data class StatisticsResponse(
    val success: Boolean,
    val message: String,
    val processed: ProcessedData? = null,
    val timestamp: Long = 0
)
