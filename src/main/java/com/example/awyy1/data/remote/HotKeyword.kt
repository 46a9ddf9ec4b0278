/*
 * Holds one trending search term with its count, which is read from the JSON key search_count.
 */
package com.example.awyy1.data.remote

import com.google.gson.annotations.SerializedName

data class HotKeyword(
    val keyword: String,
    @SerializedName("search_count") val searchCount: Int
)
