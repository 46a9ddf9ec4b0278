/*
 * Holds the result of a referral check: whether it is valid, the referrer's name, which may be
 * null, and the reward amount, mapped from snake_case JSON keys by Gson.
 */
package com.example.awyy1.data.model

import com.google.gson.annotations.SerializedName

data class CheckReferralData(
    @SerializedName("is_valid")
    val isValid: Boolean,
    @SerializedName("referrer_name")
    val referrerName: String?,
    @SerializedName("reward_amount")
    val rewardAmount: Double
)
