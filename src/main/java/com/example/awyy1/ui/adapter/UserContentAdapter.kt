/*
 * Binds a list of user posts to card rows in a RecyclerView, filling in author, time, title,
 * description, media cover, up to three tags, counts and like state each time a row is bound. Row
 * taps and the like, comment and share buttons look up the item at the holder's current position
 * when clicked and pass it to the caller's callbacks; a like also plays a short scale animation.
 * For admins, items with status 0 get a warning border, and the more button opens an
 * approve/reject menu routed to onReviewClick. Encrypted image covers load in coroutines tracked
 * per binding in coverJobs, so a rebind or recycle cancels the older load.
 */
package com.example.awyy1.ui.adapter

import android.animation.ObjectAnimator
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.awyy1.R
import com.example.awyy1.data.model.ContentType
import com.example.awyy1.data.model.UserContent
import com.example.awyy1.databinding.ItemUserContentBinding
import com.example.awyy1.util.AvatarUtils
import com.example.awyy1.util.DiskCachedMediaLoader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 用户内容适配器
 */
class UserContentAdapter(
    contentList: List<UserContent>,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val isAdmin: Boolean = false,
    private val onItemClick: (UserContent) -> Unit,
    private val onLikeClick: (UserContent, Int) -> Unit,
    private val onCommentClick: (UserContent) -> Unit,
    private val onShareClick: (UserContent) -> Unit,
    private val onReviewClick: ((UserContent, Boolean) -> Unit)? = null
) : RecyclerView.Adapter<UserContentAdapter.ViewHolder>() {
    
    /**
     * The caller's list is held by reference, and both binding and the click handlers index into
     * it, so positions must stay in step with what the adapter was last told about the list.
     */
    private val contents = contentList

    /**
     * Holds at most one cover-decrypting coroutine per row binding; the entry is replaced on
     * rebind and removed on recycle so a slow load cannot write into a view now showing another
     * item.
     */
    private val coverJobs = HashMap<ItemUserContentBinding, Job>()

    companion object {
        private const val TAG = "UserContentAdapter"
    }
    
    /**
     * Listeners are set once per holder, not per bind, so each handler reads the item at click
     * time rather than capturing the item bound when the holder was created.
     */
    inner class ViewHolder(val binding: ItemUserContentBinding) : RecyclerView.ViewHolder(binding.root) {
        
        init {
            binding.root.setOnClickListener {
                // NO_POSITION comes back while the row is being removed or before layout catches
                // up; such clicks are ignored instead of indexing the list with -1.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(contents[position])
                }
            }
            
            binding.btnLike.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // 动画效果
                    animateLike()
                    // The position is passed along with the item so the caller can update that one
                    // row after changing the like state.
                    onLikeClick(contents[position], position)
                }
            }
            
            binding.btnComment.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onCommentClick(contents[position])
                }
            }
            
            binding.btnShare.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onShareClick(contents[position])
                }
            }
            
            // 审核按钮点击事件（status 为 0 表示待审核）
            binding.btnMore.setOnClickListener {
                val position = bindingAdapterPosition
                Log.d("binding.btnMore.setOnClickListener", "position:" + position + ",isAdmin " + isAdmin)
                if (position != RecyclerView.NO_POSITION) {
                    val content = contents[position]
                    // Only a pending item (status 0) opens the menu for an admin; for everyone
                    // else the more button does nothing.
                    if (isAdmin && content.status == 0) {
                        showReviewMenu(it, content)
                    }
                }
            }
        }
        
        /**
         * Both axes scale 1 → 1.3 → 1 over 300 ms, and the overshoot interpolator lets each step
         * go slightly past its target before settling back.
         */
        private fun animateLike() {
            val scaleX = ObjectAnimator.ofFloat(binding.ivLike, "scaleX", 1f, 1.3f, 1f)
            val scaleY = ObjectAnimator.ofFloat(binding.ivLike, "scaleY", 1f, 1.3f, 1f)
            scaleX.duration = 300
            scaleY.duration = 300
            scaleX.interpolator = OvershootInterpolator()
            scaleY.interpolator = OvershootInterpolator()
            scaleX.start()
            scaleY.start()
        }

        /**
         * The menu captures the item at the moment it is opened, so the chosen action applies to
         * that item even if the list shifts while the menu is shown.
         */
        private fun showReviewMenu(anchor: View, content: UserContent) {
            val popup = PopupMenu(anchor.context, anchor)
            popup.menuInflater.inflate(R.menu.menu_content_review, popup.menu)
            
            popup.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_approve -> {
                        // When no review callback was supplied, picking an action still closes the
                        // menu and reports it as handled, but nothing else happens.
                        onReviewClick?.invoke(content, true)
                        true
                    }
                    R.id.action_reject -> {
                        onReviewClick?.invoke(content, false)
                        true
                    }
                    else -> false
                }
            }
            popup.show()
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemUserContentBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val content = contents[position]
        // The application context is used so the Glide requests made here match those cleared in
        // onViewRecycled, which uses the same context.
        val context = holder.binding.root.context.applicationContext
        val binding = holder.binding
        
        // 0. 审核状态视觉效果（status 为 0 表示待审核）
        if (isAdmin && content.status == 0) {
            // Every view property set in one branch is reset in the other, because a recycled row
            // may still carry the previous item's warning border and icon.
            binding.cardMedia.strokeWidth = 4
            binding.cardMedia.strokeColor = ContextCompat.getColor(context, R.color.colorWarning)
            binding.btnMore.setImageResource(R.drawable.ic_review)
            binding.btnMore.imageTintList = ContextCompat.getColorStateList(context, R.color.colorWarning)
        } else {
            binding.cardMedia.strokeWidth = 0
            binding.btnMore.setImageResource(R.drawable.ic_more)
            binding.btnMore.imageTintList = ContextCompat.getColorStateList(context, R.color.text_secondary)
        }
        
        // 1. 用户信息
        binding.tvUsername.text = content.username ?: "匿名用户"
        // createdAt is read as seconds since the epoch; see formatTimeAgo.
        binding.tvTime.text = formatTimeAgo(content.createdAt, context)
        
        // 使用封装的 AvatarUtils 加载头像
        AvatarUtils.loadCommentAvatar(
            context = context,
            imageView = binding.ivAvatar,
            userName = content.username,
            userId = if (content.userId > 0) content.userId else 0,
            email = null,
            avatarUrl = content.avatarUrl
        )
        
        // 2. 内容标题
        binding.tvTitle.text = content.title
        
        // 3. 描述 (如果为空则隐藏)
        if (content.description.isNullOrEmpty()) {
            // Visibility is set in both branches so a reused row never keeps the previous item's
            // description.
            binding.tvDescription.visibility = View.GONE
        } else {
            binding.tvDescription.visibility = View.VISIBLE
            binding.tvDescription.text = content.description
        }
        
        // 4. 媒体信息 (封面、时长、类型)
        when (content.contentType) {
            // Each setup method sets the play button, duration and image badge itself, because
            // these views carry over between items of different types when rows are reused.
            ContentType.IMAGE -> setupImageContent(binding, content, context)
            ContentType.VIDEO -> setupVideoContent(binding, content, context)
            ContentType.AUDIO -> setupAudioContent(binding, content, context)
            else -> {}
        }
        
        // 5. 标签
        setupTags(binding, content, context)
        
        // 6. 统计信息
        binding.tvLikeCount.text = formatCount(content.likeCount)
        // Each count is abbreviated separately; see formatCount for the thresholds.
        binding.tvCommentCount.text = formatCount(content.commentCount)
        binding.tvShareCount.text = formatCount(content.shareCount)
        binding.tvViewCount.text = formatCount(content.viewCount)
        
        // 7. 点赞状态
        updateLikeState(binding, content.isLiked)
    }
    
    override fun getItemCount(): Int = contents.size
    
    /**
     * The image-count badge appears only for multi-image items and shows mediaCount, for example 5
     * for a five-picture post.
     */
    private fun setupImageContent(binding: ItemUserContentBinding, content: UserContent, context: android.content.Context) {
        // 隐藏播放按钮和时长
        binding.cardPlayButton.visibility = View.GONE
        binding.cardDuration.visibility = View.GONE
        
        // 封面地址
        val displayCoverUrl = content.displayCoverUrl
        
        // 显示图片数量 (如果是多图)
        if (content.isMultipleMedia) {
            binding.cardImageBadge.visibility = View.VISIBLE
            binding.tvImageCount.text = content.mediaCount.toString()
        } else {
            binding.cardImageBadge.visibility = View.GONE
        }
        
        // 加载封面图片
        if (content.encryptionType != null) {
            // 需要解密
            coverJobs.remove(binding)?.cancel()
            // The previous job for this binding is cancelled on the line above before the new one
            // is stored, so only the latest decrypting load can finish into ivCover.
            coverJobs[binding] = lifecycleScope.launch {
                DiskCachedMediaLoader.loadImage(
                    context, binding.ivCover, displayCoverUrl,
                    encryptionType = content.encryptionType,
                    encryptionKey = content.encryptionKey,
                    encryptionIv = content.encryptionIv,
                    placeholder = R.drawable.ic_placeholder,
                    error = R.drawable.ic_error
                )
            }
        } else {
            // 直接使用Glide加载
            loadImageWithGlide(context, binding.ivCover, displayCoverUrl)
        }
    }
    
    /**
     * Video covers always go through Glide with no decryption step, and the duration comes
     * preformatted from the item.
     */
    private fun setupVideoContent(binding: ItemUserContentBinding, content: UserContent, context: android.content.Context) {
        // 显示播放按钮和时长
        binding.cardPlayButton.visibility = View.VISIBLE
        binding.cardDuration.visibility = View.VISIBLE
        binding.cardImageBadge.visibility = View.GONE
        
        // 格式化时长
        binding.tvDuration.text = content.formattedDuration
        
        // 封面地址
        val displayCoverUrl = content.displayCoverUrl
        
        // 加载视频封面
        loadImageWithGlide(context, binding.ivCover, displayCoverUrl)
    }
    
    /**
     * Audio rows show the play button and duration just as video rows do; only the cover source
     * differs.
     */
    private fun setupAudioContent(binding: ItemUserContentBinding, content: UserContent, context: android.content.Context) {
        // 显示播放按钮和时长
        binding.cardPlayButton.visibility = View.VISIBLE
        binding.cardDuration.visibility = View.VISIBLE
        binding.cardImageBadge.visibility = View.GONE
        
        // 格式化时长
        binding.tvDuration.text = content.formattedDuration
        
        // 音频封面处理：优先使用displayCoverUrl，如果为空则使用占位图
        val displayCoverUrl = content.displayCoverUrl
        
        // 加载封面或使用占位图
        if (displayCoverUrl.isNotEmpty()) {
            // An empty cover URL skips Glide entirely and shows the local audio placeholder
            // instead.
            loadImageWithGlide(context, binding.ivCover, displayCoverUrl)
        } else {
            // 使用音频占位图
            binding.ivCover.setImageResource(R.drawable.ic_audio_placeholder)
        }
        
        // 标题和描述已经在bind方法中通过content.title/description设置
    }
    
    /**
     * Covers are decoded at 400×400 in RGB_565, which takes half the bytes per pixel of ARGB_8888.
     * Both disk and memory caches are used, and the new image cross-fades in over 200 ms.
     */
    private fun loadImageWithGlide(context: android.content.Context, imageView: ImageView, url: String) {
        // 列表视图使用低分辨率加载
        Glide.with(context)
            .load(url)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .override(400, 400)  // 列表缩略图不需要高分辨率
                    .centerCrop()
                    .skipMemoryCache(false)
            )
            .placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.ic_error)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .into(imageView)
    }
    
    /**
     * Runs when a row leaves the screen for reuse, and releases everything that could still write
     * into its views.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // 清除图片加载请求，释放内存
        // 使用 applicationContext 确保与加载时上下文一致
        val context = holder.binding.root.context.applicationContext
        // Cancelling the coroutine stops a pending encrypted cover; clearing Glide covers both the
        // plain cover and the avatar requests.
        coverJobs.remove(holder.binding)?.cancel()
        Glide.with(context).clear(holder.binding.ivCover)
        Glide.with(context).clear(holder.binding.ivAvatar)
    }
    
    private fun setupTags(binding: ItemUserContentBinding, content: UserContent, context: android.content.Context) {
        // Old tag views are removed first because the group belongs to a reused row and would
        // otherwise keep adding tags.
        binding.chipGroupTags.removeAllViews()
        // The first three comma-separated pieces are taken before blank ones are dropped, so "a,
        // ,b,c" shows only "a" and "b"; a null tags string shows nothing.
        content.tags?.split(",")?.take(3)?.forEach { tag ->
            if (tag.isNotBlank()) {
                // 纯文本标签，无图标
                val tagView = TextView(context).apply {
                    text = tag.trim()
                    textSize = 12f
                    setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
                    // 使用浅色背景
                    setBackgroundResource(R.drawable.bg_page_indicator_new) // 复用这个灰色背景
                    // Padding is 12dp horizontally and 4dp vertically, with an 8dp right margin
                    // below to space out neighbouring tags.
                    setPadding(dp(12, context), dp(4, context), dp(12, context), dp(4, context))
                    
                    val params = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(0, 0, dp(8, context), 0)
                    layoutParams = params
                }
                binding.chipGroupTags.addView(tagView)
            }
        }
    }

    /**
     * Converts dp to pixels with the screen's density and truncates the result; for example, 12dp
     * at density 2.75 gives 33 px and 4dp at 1.5 gives 6 px.
     */
    private fun dp(dp: Int, context: android.content.Context): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }
    
    /**
     * The icon and the count text are coloured together so that both show the same liked or
     * unliked state.
     */
    private fun updateLikeState(binding: ItemUserContentBinding, isLiked: Boolean) {
        if (isLiked) {
            binding.ivLike.setImageResource(R.drawable.ic_favorite_filled)
            binding.ivLike.setColorFilter(ContextCompat.getColor(binding.root.context, R.color.like_color))
            binding.tvLikeCount.setTextColor(ContextCompat.getColor(binding.root.context, R.color.like_color))
        } else {
            binding.ivLike.setImageResource(R.drawable.ic_favorite)
            binding.ivLike.setColorFilter(ContextCompat.getColor(binding.root.context, R.color.text_secondary))
            binding.tvLikeCount.setTextColor(ContextCompat.getColor(binding.root.context, R.color.text_secondary))
        }
    }
    
    /**
     * Counts of a million or more show one decimal with M, for example 2,500,000 → "2.5M"; from
     * 1000 up they use K, for example 1234 → "1.2K"; smaller or negative counts print as they are.
     */
    private fun formatCount(count: Int): String {
        return when {
            count >= 1000000 -> String.format("%.1fM", count / 1000000.0)
            count >= 1000 -> String.format("%.1fK", count / 1000.0)
            else -> count.toString()
        }
    }
    
    /**
     * The timestamp is in seconds and is multiplied by 1000 to compare against the current time in
     * milliseconds.
     */
    private fun formatTimeAgo(timestamp: Long, context: android.content.Context): String {
        val now = System.currentTimeMillis()
        val diff = now - timestamp * 1000
        
        // TimeUnit conversions truncate, so a 90-second gap gives 1 minute, and a gap of 23 h 59
        // min still gives 23 hours.
        val seconds = TimeUnit.MILLISECONDS.toSeconds(diff)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
        val hours = TimeUnit.MILLISECONDS.toHours(diff)
        val days = TimeUnit.MILLISECONDS.toDays(diff)
        
        // Checks run from finest to coarsest: under 60 s shows "just now", which also covers
        // future timestamps where diff is negative; then minutes, hours and days; from 7 days on
        // the month and day of the post are shown.
        return when {
            seconds < 60 -> "刚刚"
            minutes < 60 -> "${minutes}分钟前"
            hours < 24 -> "${hours}小时前"
            days < 7 -> "${days}天前"
            else -> SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(timestamp * 1000))
        }
    }
}
