/*
 * Defines a novel bookshelf entry that is both an ORMLite row in novel_bookshelf and a Parcelable
 * for passing between Android components. writeToParcel and Creator.createFromParcel must handle
 * the thirteen fields in the same order. The CREATOR field exposes Creator to the platform.
 */
package com.example.awyy1.data.model

import android.os.Parcel
import android.os.Parcelable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Every property has a default, so Kotlin generates a no-arg constructor that ORMLite can use.
 * currentChapter starts at 1 and addTime at the creation time in milliseconds.
 */
@DatabaseTable(tableName = "novel_bookshelf")
data class NovelBookshelfItem(
    
    @DatabaseField(generatedId = true)
    var id: Int = 0,
    
    @DatabaseField
    var artId: Int = 0,
    
    @DatabaseField
    var artName: String = "",
    
    @DatabaseField
    var artEn: String = "",
    
    @DatabaseField
    var artAuthor: String = "",
    
    @DatabaseField
    var artPic: String = "",
    
    @DatabaseField
    var artRemarks: String = "",
    
    @DatabaseField
    var artUp: Int = 0,
    
    @DatabaseField
    var groupId: Int = 0,
    
    @DatabaseField
    var artPoints: Int = 0,
    
    @DatabaseField
    var currentChapter: Int = 1,
    
    @DatabaseField
    var isLocal: Boolean = false,
    
    @DatabaseField
    var addTime: Long = System.currentTimeMillis()
) : Parcelable {
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(artId)
        parcel.writeString(artName)
        parcel.writeString(artEn)
        parcel.writeString(artAuthor)
        parcel.writeString(artPic)
        parcel.writeString(artRemarks)
        parcel.writeInt(artUp)
        parcel.writeInt(groupId)
        parcel.writeInt(artPoints)
        parcel.writeInt(currentChapter)
        // The Boolean is stored as an int, 1 for true and 0 for false, and the read side turns it
        // back with != 0.
        parcel.writeInt(if (isLocal) 1 else 0)
        parcel.writeLong(addTime)
    }
    
    override fun describeContents(): Int = 0
    
    class Creator : Parcelable.Creator<NovelBookshelfItem> {
        /**
         * Reads values by position in the exact write order, so adding, removing or reordering a
         * field in writeToParcel without the same change here shifts every later value. The !! on
         * each string throws if a null is read.
         */
        override fun createFromParcel(parcel: Parcel): NovelBookshelfItem {
            return NovelBookshelfItem(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readLong()
            )
        }
        
        /**
         * Lets the platform allocate arrays of this type, for example when unparcelling a list.
         */
        override fun newArray(size: Int): Array<NovelBookshelfItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Makes CREATOR a static field on the class, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NovelBookshelfItem> = Creator()
    }
}
