/*
 * Gson maps the response's "content_id" into contentId.
 */
package com.example.awyy1.data.model

import com.google.gson.annotations.SerializedName

data class UploadContentResponse(
    @SerializedName("content_id") val contentId: Int
)
