/*
 * Holds an episode's title and URL and makes it Parcelable so it can be put in a Bundle or Intent.
 * Both strings are written and read in the same order, title then url, and a null read comes back
 * as an empty string.
 */
package com.example.awyy1.ui.adapter

import android.os.Parcel
import android.os.Parcelable

data class Episode(
    val title: String,
    val url: String
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Episode> {
        override fun createFromParcel(parcel: Parcel): Episode {
            return Episode(parcel)
        }

        override fun newArray(size: Int): Array<Episode?> {
            return arrayOfNulls(size)
        }
    }
}
