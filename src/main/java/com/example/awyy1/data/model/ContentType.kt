/*
 * Lists the media kinds and ties each to its string in JSON and in code.
 */
package com.example.awyy1.data.model

import com.google.gson.annotations.SerializedName

enum class ContentType(val value: String) {
    @SerializedName("image")
    IMAGE("image"),
    @SerializedName("video")
    VIDEO("video"),
    @SerializedName("audio")
    AUDIO("audio");

    companion object {
        fun fromString(value: String): ContentType {
            // Any string matching no value, such as "gif", falls back to VIDEO instead of failing.
            return values().find { it.value == value } ?: VIDEO
        }
    }
}
