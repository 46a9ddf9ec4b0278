/*
 * Holds one video entry as Gson fills it from the JSON keys in the annotations, and lets it pass
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * the Parcel constructor reads them back in that same order, and CREATOR calls that constructor,
 * so these three must change together. A secondary constructor builds an item from a flat set of
 * stored values and leaves blurb, slide picture, director, hits and score null.
 */
package com.example.awyy1.data.remote.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 苹果CMS视频数据模型
 */
data class VodItem(
    @SerializedName("vod_id")
    val vodId: Int,
    
    @SerializedName("vod_name")
    val vodName: String,
    
    @SerializedName("vod_pic")
    val vodPic: String?,
    
    @SerializedName("vod_remarks")
    val vodRemarks: String?,
    
    @SerializedName("vod_blurb")
    val vodBlurb: String?,
    
    @SerializedName("vod_pic_slide")
    val vodPicSlide: String?,
    
    @SerializedName("vod_director")
    val vodDirector: String?,
    
    @SerializedName("vod_play_from")
    val vodPlayFrom: String?,
    
    @SerializedName("vod_play_url")
    val vodPlayUrl: String?,

    @SerializedName("type_name")
    val vodType: String?,
    
    @SerializedName("vod_actor")
    val vodActor: String?,
    
    @SerializedName("vod_lang")
    val vodLanguage: String?,
    
    @SerializedName("vod_year")
    val vodYear: String?,
    
    @SerializedName("vod_time")
    val vodTime: String?,
    
    @SerializedName("vod_hits")
    val vodHits: Int?,
    
    @SerializedName("vod_score")
    val vodScore: String?,

    @SerializedName("vod_up")
    val vodUp: Int
) : Parcelable {
    /** The form UserDataActivity rebuilds a stored item in; playUrls is the stored vod_play_url. */
    constructor(id: Int, name: String, pic: String?, playFrom: String?, playUrl: String?, typeName: String?, time: String?, remarks: String?, playUrls: String?,
                tag: String?, area: String?, lang: String?, year: String?, state: String?, note: String?, actor: String?, vodUp: Int) :
        this(id, name, pic, remarks, null, null, null, playFrom, playUrls ?: playUrl, typeName, actor, lang, year, time, vodHits = null, vodScore = null, vodUp = vodUp)

    // Named arguments are evaluated in written order, which follows writeToParcel
    constructor(parcel: Parcel) : this(
        vodId = parcel.readInt(),
        vodName = parcel.readString() ?: "",
        vodPic = parcel.readString(),
        vodPlayFrom = parcel.readString(),
        vodPlayUrl = parcel.readString(),
        vodDirector = parcel.readString(),
        vodActor = parcel.readString(),
        vodLanguage = parcel.readString(),
        vodRemarks = parcel.readString(),
        vodType = parcel.readString(),
        vodYear = parcel.readString(),
        vodTime = parcel.readString(),
        vodBlurb = parcel.readString(),
        vodPicSlide = parcel.readString(),
        vodHits = parcel.readInt(),
        vodScore = parcel.readString(),
        vodUp = parcel.readInt()
    )

    /**
     * Writes each field in the exact order the Parcel constructor reads them. Adding, removing or
     * reordering a write without the matching read shifts every later value into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(vodId)
        parcel.writeString(vodName)
        parcel.writeString(vodPic)
        parcel.writeString(vodPlayFrom)
        parcel.writeString(vodPlayUrl)
        parcel.writeString(vodDirector)
        parcel.writeString(vodActor)
        parcel.writeString(vodLanguage)
        parcel.writeString(vodRemarks)
        parcel.writeString(vodType)
        parcel.writeString(vodYear)
        parcel.writeString(vodTime)
        parcel.writeString(vodBlurb)
        parcel.writeString(vodPicSlide)
        // A null hit count is written as 0, so after a round trip vodHits reads back as 0 rather
        // than null; for example, null goes in and 0 comes out.
        parcel.writeInt(vodHits ?: 0)
        parcel.writeString(vodScore)
        // vodUp is written last and read last, so a new field added after it needs the same
        // position in both places.
        parcel.writeInt(vodUp)
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework finds the creator by the name CREATOR to rebuild a VodItem from a Parcel, and
     * createFromParcel hands the Parcel to the reading constructor.
     */
    companion object CREATOR : Parcelable.Creator<VodItem> {
        override fun createFromParcel(parcel: Parcel): VodItem {
            return VodItem(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, which the caller then fills.
         */
        override fun newArray(size: Int): Array<VodItem?> {
            return arrayOfNulls(size)
        }
    }
}
