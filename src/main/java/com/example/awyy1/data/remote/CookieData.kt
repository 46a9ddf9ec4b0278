/*
 * Cookie string paired with its expiry, read from the expire_time JSON key.
 */
package com.example.awyy1.data.remote

import com.google.gson.annotations.SerializedName

data class CookieData(
    val cookie: String,
    @SerializedName("expire_time") val expireTime: Long
)
