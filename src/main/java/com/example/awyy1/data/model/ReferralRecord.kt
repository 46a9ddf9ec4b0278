/*
 * Holds one referral entry, filled from JSON by Gson and passed through a Parcel field by field.
 * The Parcel constructor reads in the same order that writeToParcel writes. deviceId and createdAt
 * may be null, and writeString and readString carry that null through.
 */
package com.example.awyy1.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ReferralRecord(
    @SerializedName("id")
    val id: Int,
    
    @SerializedName("deviceId")
    val deviceId: String?,
    
    @SerializedName("rewardAmount")
    val rewardAmount: Double,
    
    @SerializedName("status")
    val status: Int,
    
    @SerializedName("createdAt")
    val createdAt: String?
) : Parcelable {
    
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readString()
    )
    
    override fun describeContents(): Int = 0
    
    /**
     * ReferralData calls this for each list entry, so any field added here must also be read in
     * the constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(deviceId)
        parcel.writeDouble(rewardAmount)
        parcel.writeInt(status)
        parcel.writeString(createdAt)
    }
    
    companion object CREATOR : Parcelable.Creator<ReferralRecord> {
        override fun createFromParcel(parcel: Parcel): ReferralRecord {
            return ReferralRecord(parcel)
        }
        
        override fun newArray(size: Int): Array<ReferralRecord?> {
            return arrayOfNulls(size)
        }
    }
}
