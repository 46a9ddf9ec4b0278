/*
 * Gson-mapped body for uploading a content item, with snake_case JSON keys where the Kotlin names
 * differ.
 */
package com.example.awyy1.data.model

import com.google.gson.annotations.SerializedName

/**
 * mediaUrls and tags are single strings, not lists; encryptionKey and encryptionIv default to
 * null, so callers can omit them, while keyVersion has no default.
 */
data class UploadContentRequest(
    val title: String,
    val description: String?,
    @SerializedName("content_type") val contentType: String,
    @SerializedName("media_urls") val mediaUrls: String,
    @SerializedName("cover_url") val coverUrl: String?,
    @SerializedName("category_id") val categoryId: Int,
    val tags: String?,
    val duration: Int,
    @SerializedName("file_size") val fileSize: Int,
    @SerializedName("is_encrypted") val isEncrypted: Boolean,
    @SerializedName("encryption_key") val encryptionKey: String? = null,
    @SerializedName("encryption_iv") val encryptionIv: String? = null,
    @SerializedName("key_version") val keyVersion: Int
)
