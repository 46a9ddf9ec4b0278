/*
 * Request body naming a content id and an action string, sent under the keys content_id and
 * action.
 */
package com.example.awyy1.data.remote

import com.google.gson.annotations.SerializedName

data class LikeContentRequest(
    @SerializedName("content_id") val contentId: Int,
    @SerializedName("action") val action: String
)
