/*
 * Carries two integer counts, sessions and page_visits, without defaults.
 */
package com.example.awyy1.data.model

data class ProcessedData(
    val sessions: Int,
    val page_visits: Int
)
