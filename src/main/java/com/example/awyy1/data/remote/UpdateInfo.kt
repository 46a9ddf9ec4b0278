/*
 * Describes an app update: version, download link, notes and whether it is forced.
 */
package com.example.awyy1.data.remote

data class UpdateInfo(
    val hasUpdate: Boolean,
    val versionCode: Int,
    val versionName: String,
    val downloadUrl: String,
    val updateLog: String,
    val forceUpdate: Boolean
)
