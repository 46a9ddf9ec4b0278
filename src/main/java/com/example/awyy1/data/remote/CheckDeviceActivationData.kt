/*
 * Activation check result; SerializedName maps the snake_case JSON keys to these camelCase
 * properties, and only isActivated is required.
 */
package com.example.awyy1.data.remote

import com.google.gson.annotations.SerializedName

data class CheckDeviceActivationData(
    @SerializedName("is_activated") val isActivated: Boolean,
    @SerializedName("referral_code") val referralCode: String? = null,
    @SerializedName("activation_time") val activationTime: String? = null,
    @SerializedName("status") val status: Int? = null
)
