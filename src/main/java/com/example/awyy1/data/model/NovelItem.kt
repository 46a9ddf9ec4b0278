/*
 * Represents one novel as mapped from JSON by Gson, can be carried between Android components as a
 * Parcelable, and builds the address of a chapter's text. Parcelling depends on writeToParcel and
 * Creator.createFromParcel handling the fields in the same order, which is also the constructor's
 * parameter order. getChapterUrl combines groupId, artEn and the chapter number into a path and
 * passes it through ServerSetting.url.
 */
package com.example.awyy1.data.model

import android.os.Parcel
import android.os.Parcelable
import com.example.awyy1.data.remote.ServerSetting
import com.google.gson.annotations.SerializedName

/**
 * 小说数据模型
 */
data class NovelItem(
    @SerializedName("art_id") val artId: Int,
    @SerializedName("type_id") val typeId: Int,
    @SerializedName("art_name") val artName: String,
    @SerializedName("art_en") val artEn: String,
    @SerializedName("art_pic") val artPic: String,
    @SerializedName("art_blurb") val artBlurb: String?,
    @SerializedName("art_author") val artAuthor: String?,
    @SerializedName("art_remarks") val artRemarks: String?,
    @SerializedName("art_up") val artUp: Int,
    @SerializedName("group_id") val groupId: Int,
    @SerializedName("art_points") val artPoints: Int,
    @SerializedName("art_note") val artNote: String?,
    @SerializedName("art_class") val artClass: String?,
    @SerializedName("art_time") val artTime: String?
) : Parcelable {

    class Creator : Parcelable.Creator<NovelItem> {
        /**
         * Values are read back in exactly the order writeToParcel writes them. The !! on artName,
         * artEn and artPic throws if a null string appears in those slots.
         */
        override fun createFromParcel(parcel: Parcel) = NovelItem(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<NovelItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NovelItem> = Creator()
    }
    /**
     * 根据章节号生成章节链接
     */
    fun getChapterUrl(chapterNum: Int): String {
        // Chapters are grouped in folders of 500; for 3331, (3331 - 1) / 500 = 6, so the folder is
        // 3001-3500.
        val pointsRange = (chapterNum - 1) / 500
        // Folders span 500 chapters. Chapter 500 gives range 0 and folder 1-500, while chapter 501
        // gives range 1 and folder 501-1000.
        val rangeStart = pointsRange * 500 + 1
        val rangeEnd = (pointsRange + 1) * 500
        // The first character of artEn forms its own path segment in front of the full artEn.
        val url =  ServerSetting.url("https://163.com.hehezy.com/ebook/${groupId}/${artEn.first()}/${artEn}/${rangeStart}-${rangeEnd}/${chapterNum}.txt")
        println("======getChapterUrl=artPoints=$artPoints "+url)
        // 例如: "https://163.com.hehezy.com/ebook/3/S/Shengxu/3001-3500/3331.txt"
        return url
    }


    /**
     * This order is the parcel layout, so any change must be matched in Creator.createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(artId)
        parcel.writeInt(typeId)
        parcel.writeString(artName)
        parcel.writeString(artEn)
        parcel.writeString(artPic)
        parcel.writeString(artBlurb)
        parcel.writeString(artAuthor)
        parcel.writeString(artRemarks)
        parcel.writeInt(artUp)
        parcel.writeInt(groupId)
        parcel.writeInt(artPoints)
        parcel.writeString(artNote)
        parcel.writeString(artClass)
        parcel.writeString(artTime)
    }

    /**
     * Returning 0 declares no special objects, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }


}
