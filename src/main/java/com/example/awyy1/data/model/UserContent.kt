/*
 * Represents one piece of user-published media (images, video or audio) as read from JSON through
 * the SerializedName keys, and carries it between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle fields in the same order and with
 * matching types, and CREATOR connects that constructor to the framework. The derived properties
 * work from the #-joined mediaUrls string. They recompute the list, count, cover, encryption type
 * and display text on every access, with no caching.
 */
package com.example.awyy1.data.model

import android.os.Parcel
import android.os.Parcelable
import com.example.awyy1.util.DiskCachedMediaLoader
import com.google.gson.annotations.SerializedName

/**
 * 用户内容数据模型 - 统一处理图片、视频和音频
 */
data class UserContent(
    @SerializedName("id")
    val id: Int,
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("content_type")
    val contentType: ContentType,
    @SerializedName("media_urls")
    val mediaUrls: String, // 单个或多个媒体URL，用#分割
    @SerializedName("cover_url")
    val coverUrl: String?, // 封面URL，为空时图片内容使用第一张图片
    @SerializedName("duration")
    val duration: Int = 0, // 视频/音频时长（秒）
    @SerializedName("file_size")
    val fileSize: Long = 0, // 文件大小
    @SerializedName("category_id")
    val categoryId: Int = 0, // 分类ID
    @SerializedName("tags")
    val tags: String?, // 标签
    @SerializedName("view_count")
    val viewCount: Int = 0,
    @SerializedName("like_count")
    var likeCount: Int = 0,
    @SerializedName("comment_count")
    var commentCount: Int = 0,
    @SerializedName("share_count")
    var shareCount: Int = 0,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("is_recommend")
    val isRecommend: Boolean = false, // 是否推荐作品
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("is_encrypted")
    val isEncrypted: Boolean = false, // 是否加密
    @SerializedName("updated_at")
    val updatedAt: Long? = null,
    @SerializedName("username")
    val username: String? = null, // 作者用户名
    @SerializedName("avatar_url")
    val avatarUrl: String? = null, // 作者头像
    @SerializedName("encryption_key")
    val encryptionKey: String? = null, // AES解密密钥
    @SerializedName("encryption_iv")
    val encryptionIv: String? = null, // AES IV
    @SerializedName("key_version")
    val keyVersion: Int = 1, // 密钥版本
    @SerializedName("is_liked")
    var isLiked: Boolean = false  // 当前用户是否已点赞
) : Parcelable {

    /**
     * 从 Parcel 创建 UserContent
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readInt(),
        userId = parcel.readInt(),
        title = parcel.readString()!!,
        description = parcel.readString(),
        contentType = ContentType.valueOf(parcel.readString()!!),
        mediaUrls = parcel.readString()!!,
        coverUrl = parcel.readString(),
        duration = parcel.readInt(),
        fileSize = parcel.readLong(),
        categoryId = parcel.readInt(),
        tags = parcel.readString(),
        viewCount = parcel.readInt(),
        likeCount = parcel.readInt(),
        commentCount = parcel.readInt(),
        shareCount = parcel.readInt(),
        status = parcel.readInt(),
        isRecommend = parcel.readInt() != 0, // 0 → false, 非0 → true
        createdAt = parcel.readLong(),
        isEncrypted = parcel.readInt() != 0, // 0 → false, 非0 → true
        updatedAt = if (parcel.readInt() == 0) null else parcel.readLong(), // 0→null, 1→读数值
        username = parcel.readString(),
        avatarUrl = parcel.readString(),
        encryptionKey = parcel.readString(),
        encryptionIv = parcel.readString(),
        keyVersion = parcel.readInt(),
        isLiked = parcel.readInt() != 0 // 0 → false, 非0 → true
    )

    /**
     * 将 UserContent 写入 Parcel
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A Parcel stores no field names, only a sequence of values, so each write here must match
        // the read in the same position in the private constructor; inserting or reordering one
        // side alone shifts every later value.
        parcel.writeInt(id)
        parcel.writeInt(userId)
        parcel.writeString(title)
        parcel.writeString(description)
        // The enum travels by its constant name and is rebuilt with valueOf, so a name the reader
        // doesn't know makes reading throw.
        parcel.writeString(contentType.name)
        parcel.writeString(mediaUrls)
        parcel.writeString(coverUrl)
        parcel.writeInt(duration)
        parcel.writeLong(fileSize)
        parcel.writeInt(categoryId)
        parcel.writeString(tags)
        parcel.writeInt(viewCount)
        parcel.writeInt(likeCount)
        parcel.writeInt(commentCount)
        parcel.writeInt(shareCount)
        parcel.writeInt(status)
        // Booleans go out as ints because the constructor reads them back with readInt() != 0.
        parcel.writeInt(if (isRecommend) 1 else 0) // true → 1, false → 0
        parcel.writeLong(createdAt)
        parcel.writeInt(if (isEncrypted) 1 else 0) // true → 1, false → 0
        // 处理可空的 Long
        if (updatedAt == null) {
            // The marker int comes first because writeLong cannot carry null; the reader checks
            // this int to decide whether a long follows, so both sides must keep the
            // marker-then-value order.
            parcel.writeInt(0) // null → 0（标记“不存在”）
        } else {
            parcel.writeInt(1) // 非null → 1（标记“存在”）
            parcel.writeLong(updatedAt) // 写入实际数值
        }
        parcel.writeString(username)
        parcel.writeString(avatarUrl)
        parcel.writeString(encryptionKey)
        parcel.writeString(encryptionIv)
        parcel.writeInt(keyVersion)
        // isLiked is the last value written and read; new fields should be added on both sides in
        // the same place.
        parcel.writeInt(if (isLiked) 1 else 0) // 0 或 1
    }

    /**
     * 描述内容 - 返回 0
     */
    override fun describeContents(): Int {
        // Zero means the flattened data holds no file descriptors.
        return 0
    }

    companion object {
        // Parcelable 创建器
        @JvmField
        val CREATOR: Parcelable.Creator<UserContent> = object : Parcelable.Creator<UserContent> {
            override fun createFromParcel(parcel: Parcel): UserContent {
                // The framework unparcels through this call; the private constructor is the only
                // way to build a UserContent from a Parcel.
                return UserContent(parcel)
            }

            override fun newArray(size: Int): Array<UserContent?> {
                // The framework uses this for typed arrays, and its slots start as null until it
                // fills them.
                return arrayOfNulls(size)
            }
        }
        
        // 媒体URL分隔符
        const val MEDIA_SEPARATOR = "#"
    }
    
    /**
     * 获取媒体URL列表
     */
    val mediaUrlList: List<String>
        get() = mediaUrls.split(MEDIA_SEPARATOR).filter { it.isNotBlank() }
    
    /**
     * 获取媒体数量
     */
    val mediaCount: Int
        get() = mediaUrlList.size
    
    /**
     * 是否为单媒体内容
     */
    val isSingleMedia: Boolean
        get() = mediaCount == 1
    
    /**
     * 是否为多媒体内容
     */
    val isMultipleMedia: Boolean
        get() = mediaCount > 1
    
    /**
     * 第一个媒体URL
     */
    val firstMediaUrl: String
        get() = mediaUrlList.firstOrNull() ?: ""
    
    /**
     * 获取显示用的封面URL
     */
    val displayCoverUrl: String
        get() = when {
            // A non-empty coverUrl wins for every content type; isNullOrEmpty's contract lets
            // coverUrl be returned as a non-null String.
            !coverUrl.isNullOrEmpty() -> coverUrl // 优先使用自定义封面
            // firstMediaUrl comes from mediaUrlList, which splits on # and drops blank pieces, so
            // "a.jpg##b.jpg#" gives [a.jpg, b.jpg] and the cover is a.jpg; an empty mediaUrls
            // gives "".
            contentType == ContentType.IMAGE -> firstMediaUrl // 图片使用第一张图作为封面
            else -> "" // 其他类型无封面时返回空
        }
    
    /**
     * 获取加密类型
     */
    val encryptionType: DiskCachedMediaLoader.EncryptionType
        get() = if (isEncrypted) {
            // Only the isEncrypted flag decides this; keyVersion, encryptionKey and encryptionIv
            // are not consulted.
            DiskCachedMediaLoader.EncryptionType.AES_ENCRYPTION
        } else {
            DiskCachedMediaLoader.EncryptionType.NONE
        }
    
    /**
     * 获取媒体类型描述
     */
    val mediaDescription: String
        get() = when (contentType) {
            // A count of 0 or 1 gives the bare noun, so "a.jpg#b.jpg" gives "2张图片" and "a.jpg"
            // gives "图片"; the when has no else and relies on these three ContentType constants.
            ContentType.IMAGE -> if (mediaCount > 1) "${mediaCount}张图片" else "图片"
            ContentType.VIDEO -> if (mediaCount > 1) "${mediaCount}个视频" else "视频"
            ContentType.AUDIO -> if (mediaCount > 1) "${mediaCount}个音频" else "音频"
        }
    
    /**
     * 获取格式化的时长
     */
    val formattedDuration: String
        get() = if (duration <= 0) {
            "00:00"
        } else {
            // Example: 3725 seconds gives hours 1, minutes (3725 % 3600) / 60 = 2 and seconds 5.
            val hours = duration / 3600
            // Minutes come from the remainder after whole hours, so they stay within 0–59.
            val minutes = (duration % 3600) / 60
            val seconds = duration % 60
            
            if (hours > 0) {
                // Hours are not zero-padded, so 3725 seconds becomes "1:02:05" and 36000 seconds
                // becomes "10:00:00".
                String.format("%d:%02d:%02d", hours, minutes, seconds)
            } else {
                // Below one hour only minutes and seconds appear, so 125 seconds becomes "02:05";
                // String.format uses the default locale.
                String.format("%02d:%02d", minutes, seconds)
            }
        }
}
