/*
 * Holds a referral code with its user id; with no SerializedName, JSON keys follow the property
 * names.
 */
package com.example.awyy1.data.remote

data class ReferralCodeData(
    val referralCode: String,
    val userId: String
)
