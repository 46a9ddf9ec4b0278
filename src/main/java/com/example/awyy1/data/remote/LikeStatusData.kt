/*
 * Carries the ids reported as liked, read from the JSON key liked_ids.
 */
package com.example.awyy1.data.remote

import com.google.gson.annotations.SerializedName

data class LikeStatusData(
    @SerializedName("liked_ids") val likedIds: List<Int>
)
