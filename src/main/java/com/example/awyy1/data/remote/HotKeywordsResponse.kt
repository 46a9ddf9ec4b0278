/*
 * Wraps a code, a message and a nullable list of HotKeyword entries.
 */
package com.example.awyy1.data.remote

data class HotKeywordsResponse(
    val code: Int,
    val msg: String,
    val data: List<HotKeyword>?
)
