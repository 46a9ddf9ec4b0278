/*
 * Holds a referral summary and its recent records, filled from JSON by Gson through the
 * SerializedName keys and passed between Android components as a Parcelable. A Parcel is read back
 * by position, so writeToParcel and the Parcel constructor must keep the same field order. Each
 * nested record is written and read by ReferralRecord's own methods.
 */
package com.example.awyy1.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ReferralData(
    @SerializedName("referralCode")
    val referralCode: String,
    
    @SerializedName("totalReferrals")
    val totalReferrals: Int,
    
    @SerializedName("totalEarnings")
    val totalEarnings: Double,
    
    @SerializedName("currentBalance")
    val currentBalance: Double,
    
    @SerializedName("pendingRewards")
    val pendingRewards: Int,
    
    @SerializedName("recentRecords")
    val recentRecords: List<ReferralRecord>
) : Parcelable {
    
    // The record list is stored as a count followed by each record's own fields
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        List(parcel.readInt()) { ReferralRecord.CREATOR.createFromParcel(parcel) }
    )
    
    /**
     * Zero means the written contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(referralCode)
        parcel.writeInt(totalReferrals)
        parcel.writeDouble(totalEarnings)
        parcel.writeDouble(currentBalance)
        parcel.writeInt(pendingRewards)
        // The size tells the reading constructor how many records to rebuild; an empty list writes
        // only a 0 and reads back as an empty list.
        parcel.writeInt(recentRecords.size)
        for (record in recentRecords) {
            record.writeToParcel(parcel, flags)
        }
    }
    
    companion object CREATOR : Parcelable.Creator<ReferralData> {
        override fun createFromParcel(parcel: Parcel): ReferralData {
            return ReferralData(parcel)
        }
        
        override fun newArray(size: Int): Array<ReferralData?> {
            return arrayOfNulls(size)
        }
    }
}
