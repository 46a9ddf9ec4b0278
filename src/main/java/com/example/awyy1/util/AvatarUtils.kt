/*
 * Loads a circular avatar into an ImageView by trying, in order, an explicit URL, the signed-in
 * user's stored URL, a Gravatar built from the email, and finally a letter badge drawn locally.
 * Remote loads go through Glide with a circle crop, and they use that same letter badge as both
 * placeholder and error image. The badge's letter and colour come only from the user name, so a
 * given name always yields the same badge.
 */
package com.example.awyy1.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.awyy1.data.remote.ServerSetting
import java.security.MessageDigest
import kotlin.math.abs

/**
 * 头像加载工具类
 * 支持首字母生成、Gravatar加载和真实头像加载
 */
object AvatarUtils {

    /**
     * 加载评论头像
     *
     * @param context 上下文
     * @param imageView 目标ImageView
     * @param userName 用户名（用于首字母生成）
     * @param userId 用户ID（可选）
     * @param avatarUrl 头像URL（可选）
     * @param email 邮箱（可选，用于Gravatar）
     */
    fun loadCommentAvatar(
        context: Context,
        imageView: ImageView,
        userName: String?,
        userId: Int? = 0,
        email: String? = null,
        avatarUrl: String? = null
    ) {
        // A null name falls back to a fixed label, so the letter and colour are still computed
        // from a non-empty string.
        val safeUserName = userName ?: "匿名用户"

        // 1. 读取本地保存的用户信息
        val prefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE)

        // 2. 如果有头像URL并且URL不为空，直接使用头像URL
        if (!avatarUrl.isNullOrEmpty()) {
            loadRealAvatar(context, imageView, avatarUrl, safeUserName)
            return
        }

        // 3. 如果是当前登录用户，尝试从本地获取头像信息
        if (userId != null && userId > 0) {
            // The stored ID is a Long narrowed to Int. With no stored ID it reads 0, which never
            // matches, because userId must be positive to get here.
            val currentUserId = prefs.getLong("user_id", 0L).toInt()
            if (userId == currentUserId) {
                // 这是当前登录用户，如果有本地头像URL，尝试使用
                val localAvatarUrl = prefs.getString("avatar_url", null)
                if (!localAvatarUrl.isNullOrEmpty()) {
                    loadRealAvatar(context, imageView, localAvatarUrl, safeUserName)
                    return
                }
            }
        }

        // 4. 有邮箱就用邮箱加载 Gravatar
        if (!email.isNullOrEmpty()) {
            // The email is trimmed and lowercased before hashing, so differences in case or
            // whitespace map to the same Gravatar.
            val gravatarUrl = getGravatarUrl(email)
            loadGravatar(context, imageView, gravatarUrl, safeUserName)
            return
        }

        // 5. 都没有则生成首字母头像
        loadLetterAvatar(context, imageView, safeUserName)
    }

    private fun loadRealAvatar(
        context: Context,
        imageView: ImageView,
        avatarUrl: String?,
        userName: String
    ) {
        // The letter badge is drawn twice here, once for the placeholder and once for the error
        // image, and each is a separate 200×200 bitmap.
        Glide.with(context)
            .load(avatarUrl)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(BitmapDrawable(context.resources, generateLetterBitmap(context, userName)))
            .error(BitmapDrawable(context.resources, generateLetterBitmap(context, userName)))
            .into(imageView)
    }

    /**
     * 加载Gravatar
     */
    private fun loadGravatar(
        context: Context,
        imageView: ImageView,
        gravatarUrl: String,
        userName: String
    ) {
        // Unlike loadRealAvatar, this passes the error image as a raw Bitmap and sets a 3000 ms
        // timeout, after which the letter badge is shown.
        Glide.with(context)
            .load(gravatarUrl)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(BitmapDrawable(context.resources, generateLetterBitmap(context, userName)))
            .error(generateLetterBitmap(context, userName))
            .timeout(3000)
            .into(imageView)
    }

    /**
     * 加载首字母头像
     */
    private fun loadLetterAvatar(context: Context, imageView: ImageView, userName: String) {
        // Set directly on the view, with no Glide request involved.
        val bitmap = generateLetterBitmap(context, userName)
        imageView.setImageBitmap(bitmap)

    }

    /**
     * 生成首字母头像Bitmap
     */
    private fun generateLetterBitmap(context: Context, userName: String, size: Int = 200): Bitmap {
        // A new ARGB_8888 bitmap starts fully transparent, so the area outside the drawn circle
        // stays see-through.
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val letter = getFirstLetter(userName)
        val backgroundColor = getColorForName(userName)

        // 绘制背景圆形
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = backgroundColor
        }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, bgPaint)

        // 绘制文字
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE
            // The text height is 40% of the bitmap side, which is 80 px at the default size of
            // 200.
            textSize = size * 0.4f
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }

        val textBounds = textPaint.fontMetrics
        val x = size / 2f
        // Centres the glyph vertically, and ascent is negative. For example, ascent −74 and
        // descent 19 give a baseline of 100 + 46.5 − 19 = 127.5.
        val y = size / 2f + (textBounds.descent - textBounds.ascent) / 2 - textBounds.descent
        canvas.drawText(letter, x, y, textPaint)

        return bitmap
    }

    /**
     * 获取首字母
     */
    private fun getFirstLetter(userName: String): String {
        return if (userName.isEmpty()) "?" else {
            val firstChar = userName.first()
            when {
                // 0x4E00..0x9FA5 covers the CJK Unified Ideographs. Such a character goes through
                // getPinyinFirstLetter, which returns it unchanged.
                firstChar.code in 0x4E00..0x9FA5 -> getPinyinFirstLetter(firstChar.toString())
                // Letters from any script are uppercased. Punctuation, symbols and an empty name
                // all give a question mark.
                firstChar.isLetter() -> firstChar.toString().uppercase()
                firstChar.isDigit() -> firstChar.toString()
                else -> "?"
            }
        }
    }

    /**
     * 根据用户名生成背景颜色
     */
    private fun getColorForName(userName: String): Int {
        val colors = listOf(
            0xFFE57373.toInt(), 0xFFF06292.toInt(), 0xFFBA68C8.toInt(), 0xFF9575CD.toInt(),
            0xFF7986CB.toInt(), 0xFF64B5F6.toInt(), 0xFF4FC3F7.toInt(), 0xFF4DD0E1.toInt(),
            0xFF4DB6AC.toInt(), 0xFF81C784.toInt(), 0xFFAED581.toInt(), 0xFFFFD54F.toInt(),
            0xFFFFB74D.toInt(), 0xFFFF8A65.toInt(), 0xFFA1887F.toInt(), 0xFF90A4AE.toInt()
        )
        val hash = userName.hashCode()
        // Picks one of 16 colours from the hash. For example, hashes of 35 and −35 both map to
        // index 35 % 16 = 3.
        return colors[abs(hash) % colors.size]
    }

    /**
     * 生成Gravatar URL
     */
    private fun getGravatarUrl(email: String, size: Int = 200): String {
        val trimmedEmail = email.trim().lowercase()
        val hash = md5(trimmedEmail)
        // d=mp asks Gravatar for a default silhouette when no account exists, so an unknown email
        // still returns an image rather than an error.
        return ServerSetting.url("https://gravatar.loli.net/avatar/$hash?s=$size&d=mp")
    }

    private fun md5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        // Each byte is formatted as two lowercase hex digits, giving the 32-character MD5 hash
        // that Gravatar expects.
        return digest.joinToString("") { "%02x".format(it) }
    }

    private fun getPinyinFirstLetter(chinese: String): String {
        // Returns the character itself, so a CJK name shows its first ideograph on the badge.
        return chinese
    }
}
