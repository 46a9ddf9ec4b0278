/*
 * Shows a flat list of comments in a RecyclerView, where rows with comment_pid of 0 or less are
 * full top-level comments and rows with a positive comment_pid are replies. Reply rows stay in the
 * adapter but are collapsed to hidden, zero-size rows. Replies are drawn inline under their parent
 * by filtering the same list on comment_pid. Which parents are expanded is kept in an
 * adapter-level set of comment ids, so the state survives view recycling. Like and reply taps only
 * go to the constructor callbacks; the adapter never changes like flags or counts itself.
 */
package com.example.awyy1.ui.comment

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.R
import com.example.awyy1.data.remote.CommentItem
import com.example.awyy1.databinding.ItemCommentBinding
import com.example.awyy1.util.AvatarUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The comments list is indexed by adapter position and also scanned in full by showReplies, so
 * each reply must sit in the same list as its parent to be shown.
 */
class CommentAdapter(
    private val comments: List<CommentItem>,
    private val onLikeClick: (CommentItem) -> Unit,
    private val onReplyClick: (CommentItem) -> Unit  // 回复点击回调
) : RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {

    // 记录已展开的评论ID
    private val expandedCommentIds = mutableSetOf<Int>()

    /**
     * Declared inner so each holder can read the adapter's comments list and expandedCommentIds.
     */
    inner class CommentViewHolder(private val binding: ItemCommentBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(comment: CommentItem) {
            // Layout params are set on every bind because a recycled holder can switch between a
            // reply position and a top-level position.
            if (comment.comment_pid > 0) {
                // 这是回复评论，不显示在主评论列表中
                binding.root.visibility = View.GONE
                binding.root.layoutParams = RecyclerView.LayoutParams(0, 0) // 设置宽高为0
                return
            }

            // 显示主评论
            binding.root.visibility = View.VISIBLE
            // Restores full-width params that an earlier reply bind may have replaced with a 0x0
            // size.
            binding.root.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )

            Log.d("评论适配器", comment.avatar_url ?: "null")

            // 加载头像
            AvatarUtils.loadCommentAvatar(
                context = binding.root.context,
                imageView = binding.ivAvatar,
                userName = comment.comment_name,
                userId = if (comment.user_id > 0) comment.user_id else null,
                email = comment.email,
                avatarUrl = comment.avatar_url
            )

            // 设置用户信息
            binding.tvUserName.text = comment.comment_name ?: "匿名用户"

            // 设置内容
            binding.tvContent.text = comment.comment_content

            // 设置时间
            binding.tvTime.text = formatTime(comment.comment_time)

            // 设置点赞状态
            updateLikeUI(comment)

            // 点赞点击事件
            binding.llLike.setOnClickListener {
                // The callback receives the comment captured at bind time; the like icon and count
                // only change after the caller updates the item and rebinds it.
                onLikeClick(comment)
            }

            // 回复点击事件
            binding.llReply.setOnClickListener {
                onReplyClick(comment)
            }

            // 处理回复展开
            setupReplies(comment)
        }

        private fun setupReplies(comment: CommentItem) {
            // The label count comes from the comment_reply field, not from the replies actually in
            // the list, so the two numbers can differ.
            val replyCount = comment.comment_reply

            if (replyCount > 0) {
                binding.llExpandReplies.visibility = View.VISIBLE

                // 检查是否已展开
                val isExpanded = expandedCommentIds.contains(comment.comment_id)

                // Reading the shared set on each bind re-applies the expanded or collapsed look
                // after a holder is recycled.
                if (isExpanded) {
                    binding.tvExpandReplies.text = "收起回复"
                    binding.ivExpandIcon.rotation = 180f
                    showReplies(comment)
                } else {
                    binding.tvExpandReplies.text = "展开${replyCount}条回复"
                    binding.ivExpandIcon.rotation = 0f
                    hideReplies()
                }

                // 点击展开/收起
                binding.llExpandReplies.setOnClickListener {
                    // Checks the set when the click happens rather than reusing isExpanded from
                    // bind time, so repeated taps keep toggling correctly.
                    if (expandedCommentIds.contains(comment.comment_id)) {
                        expandedCommentIds.remove(comment.comment_id)
                        binding.tvExpandReplies.text = "展开${replyCount}条回复"
                        binding.ivExpandIcon.rotation = 0f
                        hideReplies()
                    } else {
                        expandedCommentIds.add(comment.comment_id)
                        binding.tvExpandReplies.text = "收起回复"
                        binding.ivExpandIcon.rotation = 180f
                        showReplies(comment)
                    }
                }
            } else {
                binding.llExpandReplies.visibility = View.GONE
                hideReplies()
            }
        }

        private fun showReplies(parentComment: CommentItem) {
            binding.llRepliesContainer.visibility = View.VISIBLE
            // Clearing first stops a rebind or a second expand from stacking duplicate reply rows.
            binding.llRepliesContainer.removeAllViews()

            // 找出所有回复此评论的评论
            val replies = comments.filter { it.comment_pid == parentComment.comment_id }

            // 只显示前3条回复
            val displayReplies = replies.take(3)

            // At most three rows are built. For example, with 5 matching replies, 3 rows are added
            // followed by the line "查看全部5条回复 >".
            for (reply in displayReplies) {
                val replyView = LayoutInflater.from(binding.root.context).inflate(
                    R.layout.item_reply, binding.llRepliesContainer, false
                )

                val tvReplyContent = replyView.findViewById<TextView>(R.id.tvReplyContent)
                val tvReplyTime = replyView.findViewById<TextView>(R.id.tvReplyTime)

                tvReplyContent.text = "${reply.comment_name}：${reply.comment_content}"
                tvReplyTime.text = formatTime(reply.comment_time)

                // 点击回复项，也可以回复它
                replyView.setOnClickListener {
                    // Passes the reply item itself, so the caller gets the reply's own id and name
                    // rather than the parent's.
                    onReplyClick(reply)
                }

                binding.llRepliesContainer.addView(replyView)
            }

            // 如果有更多回复，显示"查看全部"
            if (replies.size > 3) {
                val tvViewMore = TextView(binding.root.context).apply {
                    text = "查看全部${replies.size}条回复 >"
                    textSize = 13f
                    setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                    // These padding values are raw pixels, not dp.
                    setPadding(0, 16, 0, 8)
                }
                binding.llRepliesContainer.addView(tvViewMore)
            }
        }

        // Removes the child views as well as hiding them, so no inflated reply rows are kept while
        // collapsed.
        private fun hideReplies() {
            binding.llRepliesContainer.visibility = View.GONE
            binding.llRepliesContainer.removeAllViews()
        }

        // Picks the icon, tint and count colour from isLiked. The count is hidden when comment_up
        // is 0 or less.
        private fun updateLikeUI(comment: CommentItem) {
            if (comment.isLiked) {
                binding.ivLike.setImageResource(R.drawable.ic_favorite_filled)
                binding.ivLike.setColorFilter(ContextCompat.getColor(binding.root.context, R.color.like_color))
                binding.tvLikeCount.setTextColor(ContextCompat.getColor(binding.root.context, R.color.like_color))
            } else {
                binding.ivLike.setImageResource(R.drawable.ic_like_outline)
                binding.ivLike.clearColorFilter()
                binding.tvLikeCount.setTextColor(ContextCompat.getColor(binding.root.context, R.color.text_secondary))
            }

            // 显示点赞数
            if (comment.comment_up > 0) {
                binding.tvLikeCount.visibility = View.VISIBLE
                binding.tvLikeCount.text = formatCount(comment.comment_up)
            } else {
                binding.tvLikeCount.visibility = View.GONE
            }
        }

        // Integer division truncates, so 15300 becomes "1w", 2500 becomes "2k" and 999 stays
        // "999".
        private fun formatCount(count: Int): String {
            return when {
                count >= 10000 -> "${count / 10000}w"
                count >= 1000 -> "${count / 1000}k"
                else -> count.toString()
            }
        }

        // Treats timeString as Unix seconds and multiplies by 1000 to get milliseconds. For
        // example, a time 7200 s ago gives a diff of 7,200,000 ms, which shows "2小时前". A future
        // time gives a negative diff and shows "刚刚". Anything 7 days or older shows MM-dd with no
        // year. Non-numeric input is returned unchanged.
        private fun formatTime(timeString: String): String {
            try {
                val timestamp = timeString.toLongOrNull()
                return if (timestamp != null) {
                    val date = Date(timestamp * 1000)
                    val diff = Date().time - date.time

                    when {
                        diff < 60000 -> "刚刚"
                        diff < 3600000 -> "${diff / 60000}分钟前"
                        diff < 86400000 -> "${diff / 3600000}小时前"
                        diff < 604800000 -> "${diff / 86400000}天前"
                        else -> SimpleDateFormat("MM-dd", Locale.getDefault()).format(date)
                    }
                } else {
                    timeString
                }
            } catch (e: Exception) {
                return timeString
            }
        }
    }

    /**
     * Inflated with attachToParent false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val binding = ItemCommentBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CommentViewHolder(binding)
    }

    /**
     * Reply positions are bound too, and bind decides whether the row is shown or collapsed.
     */
    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        holder.bind(comments[position])
    }

    /**
     * The count includes reply rows, which take positions even though they render with no size.
     */
    override fun getItemCount(): Int = comments.size
}
