/*
 * Shows the comments of one resource in a bottom sheet dialog and hands every data operation to
 * the host through the three callback properties. The host answers through updateComments,
 * onCommentSubmitted, showError and updateLikeStatus, which write into commentsList and the bound
 * views. The adapter holds the same commentsList instance, so the list is changed in place and the
 * adapter is then notified. replyToCommentId is set by a reply tap, sent with the next submission
 * and reset to 0 afterwards. The callbacks must be assigned before the view is created, because
 * onViewCreated starts the first load, and the public update methods only work while the view
 * exists.
 */
package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.R
import com.example.awyy1.data.remote.CommentItem
import com.example.awyy1.databinding.DialogCommentsBinding
import com.example.awyy1.ui.comment.CommentAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CommentsBottomSheet : BottomSheetDialogFragment() {

    private var _binding: DialogCommentsBinding? = null
    /**
     * Throws before onCreateView and after onDestroyView, so any host call outside that window
     * fails here.
     */
    private val binding get() = _binding ?: throw IllegalStateException("Binding is null")

    private lateinit var commentsAdapter: CommentAdapter
    /**
     * Passed by reference to CommentAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val commentsList = mutableListOf<CommentItem>()

    /**
     * Both stay 0 when the fragment has no arguments, for example when it is built with the bare
     * constructor instead of newInstance.
     */
    private var resourceId: Int = 0
    private var resourceType: Int = 0
    /**
     * 0 means the next submission is a top-level comment; any other value is sent as the id of the
     * comment being answered.
     */
    private var replyToCommentId: Int = 0
    private var userId: Int = 0

    /**
     * Called with resourceId and the fixed values 1 and 20 on first display, on pull-to-refresh
     * and after a successful submission.
     */
    var onLoadComments: ((Int, Int, Int) -> Unit)? = null
    /**
     * Receives resourceId, the trimmed text and replyToCommentId.
     */
    var onSubmitComment: ((Int, String, Int) -> Unit)? = null
    var onLikeComment: ((CommentItem) -> Unit)? = null

    companion object {
        /**
         * Stores the ids in the arguments Bundle, which onCreate reads back, so they survive the
         * fragment being recreated.
         */
        fun newInstance(resourceId: Int, resourceType: Int): CommentsBottomSheet {
            val fragment = CommentsBottomSheet()
            val args = Bundle()
            args.putInt("RESOURCE_ID", resourceId)
            args.putInt("RESOURCE_TYPE", resourceType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       // Must run in onCreate, before the dialog is built, or the style is not applied.
       setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetDialog_Improved)

        arguments?.let {
            resourceId = it.getInt("RESOURCE_ID")
            resourceType = it.getInt("RESOURCE_TYPE")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogCommentsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
        setupAnimations()
        showLoadingState()
        // If onLoadComments is null nothing is requested and the loading view stays visible.
        onLoadComments?.invoke(resourceId, 1, 20)
    }

    override fun onStart() {
        super.onStart()
        // The dialog and its Material sheet container exist by onStart, so this is the earliest
        // point where the container can be looked up.
        val bottomSheet = dialog?.findViewById<FrameLayout>(
            com.google.android.material.R.id.design_bottom_sheet
        )

        bottomSheet?.let { sheet ->
            sheet.setBackgroundResource(android.R.color.transparent)

            val behavior = BottomSheetBehavior.from(sheet)
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

            val displayMetrics = sheet.resources.displayMetrics
            // With a 2000 px tall screen this gives 1800 px; peek height equal to that and
            // skipCollapsed make the sheet open fully expanded.
            val maxHeight = (displayMetrics.heightPixels * 0.9).toInt()
            behavior.peekHeight = maxHeight

            val layoutParams = sheet.layoutParams
            // Fixes the container height at the same 90% of the screen.
            layoutParams.height = (displayMetrics.heightPixels * 0.9).toInt()

            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Dragging the sheet down until it hides dismisses the fragment, so it does
                    // not linger as an empty dialog.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }

    private fun setupUI() {
        binding.swipeRefresh.setColorSchemeColors(
            ContextCompat.getColor(requireContext(), R.color.colorPrimary)
        )
        binding.swipeRefresh.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(requireContext(), android.R.color.white)
        )

        // A like tap only gives local feedback and forwards to the host; the row changes once the
        // host calls updateLikeStatus.
        commentsAdapter = CommentAdapter(
            comments = commentsList,
            onLikeClick = { comment ->
                animateLike(comment)
                onLikeComment?.invoke(comment)
            },
            onReplyClick = { comment -> handleReply(comment) }
        )

        binding.rvComments.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = commentsAdapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward finger scrolling (positive dy) hides the keyboard.
                    if (dy > 0) {
                        hideKeyboard()
                    }
                }
            })
        }

        binding.swipeRefresh.setOnRefreshListener {
            // The spinner keeps turning until updateComments or showError sets isRefreshing back
            // to false.
            onLoadComments?.invoke(resourceId, 1, 20)
        }

        binding.btnCloseComments.setOnClickListener {
            animateClose()
        }

        binding.etCommentInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Typing 5 characters shows "5/300"; the counter turns red from 271 characters on
                // and is hidden when the field is empty.
                val length = s?.length ?: 0
                binding.tvCharCount.text = "$length/300"
                binding.tvCharCount.visibility = if (length > 0) View.VISIBLE else View.GONE

                if (length > 270) {
                    binding.tvCharCount.setTextColor(
                        ContextCompat.getColor(requireContext(), android.R.color.holo_red_dark)
                    )
                } else {
                    binding.tvCharCount.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.text_hint)
                    )
                }

                // Any non-empty text enables sending, including whitespace only; submitComment
                // applies the real length checks.
                updateSendButtonState(length > 0)
            }
        })

        binding.btnSendComment.setOnClickListener {
            submitComment()
        }

        binding.btnCancelReply?.setOnClickListener {
            cancelReply()
        }

        binding.btnEmoji?.setOnClickListener {
            Toast.makeText(context, "表情功能开发中", Toast.LENGTH_SHORT).show()
        }

        binding.btnSort?.setOnClickListener {
            showSortOptions()
        }
    }

    private fun setupAnimations() {
        binding.root.alpha = 0f
        binding.root.animate()
            .alpha(1f)
            .setDuration(250)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * dismiss runs in the end action, so the sheet closes only after the 200 ms fade finishes.
     */
    private fun animateClose() {
        binding.root.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction { dismiss() }
            .start()
    }

    private fun animateLike(comment: CommentItem) {
        Toast.makeText(context, "❤️", Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs on every text change; it fades the card from its current default color to the target
     * over 200 ms, while isEnabled changes at once.
     */
    private fun updateSendButtonState(hasContent: Boolean) {
        val targetColor = if (hasContent) {
            ContextCompat.getColor(requireContext(), R.color.colorPrimary)
        } else {
            ContextCompat.getColor(requireContext(), R.color.button_disabled)
        }

        ValueAnimator.ofArgb(
            binding.cvSendButton.cardBackgroundColor.defaultColor,
            targetColor
        ).apply {
            duration = 200
            addUpdateListener { animation ->
                binding.cvSendButton.setCardBackgroundColor(animation.animatedValue as Int)
            }
            start()
        }

        binding.btnSendComment.isEnabled = hasContent
    }

    /**
     * Stores the target comment so that submitComment sends its id as the reply target.
     */
    private fun handleReply(comment: CommentItem) {
        replyToCommentId = comment.comment_id
        userId = comment.user_id

        binding.llReplyHint?.apply {
            visibility = View.VISIBLE
            alpha = 0f
            translationY = -50f
            animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(250)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }

        // When comment_name is null a fixed placeholder name is shown instead.
        binding.tvReplyHint?.text = "回复 @${comment.comment_name ?: "匿名用户"}"
        binding.btnCancelReply?.visibility = View.VISIBLE
        binding.etCommentInput.hint = "回复 @${comment.comment_name ?: "匿名用户"}"
        binding.etCommentInput.requestFocus()

        // Showing the keyboard is delayed 100 ms so that the focus request has taken effect first.
        binding.etCommentInput.postDelayed({
            showKeyboard()
        }, 100)
    }

    /**
     * Resetting the id to 0 makes the next submission a top-level comment again, whether or not
     * the hint row exists.
     */
    private fun cancelReply() {
        replyToCommentId = 0
        binding.llReplyHint?.animate()
            ?.alpha(0f)
            ?.translationY(-50f)
            ?.setDuration(200)
            ?.withEndAction {
                binding.llReplyHint?.visibility = View.GONE
                // Clears the offset once the row is hidden; handleReply sets the start offset
                // again before showing it.
                binding.llReplyHint?.translationY = 0f
            }
            ?.start()
        binding.etCommentInput.hint = "说点什么..."
    }

    private fun submitComment() {
        // Trimming happens before the checks, so "  a  " counts as 1 character and is rejected as
        // too short.
        val content = binding.etCommentInput.text.toString().trim()

        if (content.length < 2) {
            showToast("评论内容太短啦~")
            shakeView(binding.etCommentInput)
            return
        }

        if (content.length > 300) {
            showToast("评论内容不能超过300字")
            return
        }

        // The button stays disabled until the host calls onCommentSubmitted or showError, both of
        // which re-enable it.
        binding.btnSendComment.isEnabled = false
        binding.btnSendComment.text = "发送中..."

        onSubmitComment?.invoke(resourceId, content, replyToCommentId)
    }

    /**
     * Stops the refresh spinner and hides the loading view, then shows total in the title even
     * when the page is empty.
     */
    fun updateComments(comments: List<CommentItem>, total: Int) {
        binding.swipeRefresh.isRefreshing = false
        binding.loadingView?.visibility = View.GONE
        binding.tvCommentTitle.text = "评论 $total"

        // An empty page only shows the empty state; commentsList keeps its previous items, which
        // stay hidden behind it.
        if (comments.isEmpty()) {
            showEmptyState()
        } else {
            hideEmptyState()
            // True only when the list held nothing before, so the layout animation plays on the
            // first non-empty load and not on reloads.
            val isFirstLoad = commentsList.isEmpty()
            commentsList.clear()
            commentsList.addAll(comments)

            if (isFirstLoad) {
                commentsAdapter.notifyDataSetChanged()
                animateRecyclerView()
            } else {
                commentsAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun animateRecyclerView() {
        binding.rvComments.scheduleLayoutAnimation()
    }

    fun onCommentSubmitted(isReply: Boolean) {
        // Clearing the text runs the text watcher with length 0, which hides the counter and
        // animates the button to the disabled color before the next line enables it.
        binding.etCommentInput.setText("")
        binding.btnSendComment.isEnabled = true
        binding.btnSendComment.text = "发送"

        val message = if (isReply) "回复成功 ✓" else "评论成功 ✓"
        showSuccessToast(message)
        cancelReply()
        // Reloads from the start so that the new comment appears in the list.
        onLoadComments?.invoke(resourceId, 1, 20)
    }

    /**
     * Resets both the loading indicators and the send button, so it ends either a failed load or a
     * failed submission.
     */
    fun showError(message: String) {
        binding.swipeRefresh.isRefreshing = false
        binding.loadingView?.visibility = View.GONE
        binding.btnSendComment.isEnabled = true
        binding.btnSendComment.text = "发送"
        showToast(message)
    }

    fun updateLikeStatus(commentId: Int, isLiked: Boolean, likeCount: Int) {
        // Matches on comment_id and takes the first match; an id that is not in the list is
        // ignored.
        val index = commentsList.indexOfFirst { it.comment_id == commentId }
        if (index >= 0) {
            commentsList[index].isLiked = isLiked
            commentsList[index].comment_up = likeCount
            // Rebinds only the changed row instead of the whole list.
            commentsAdapter.notifyItemChanged(index)
        }
    }

    private fun showSortOptions() {
        Toast.makeText(context, "排序功能", Toast.LENGTH_SHORT).show()
    }

    private fun showLoadingState() {
        binding.rvComments.visibility = View.GONE
        binding.emptyStateView.visibility = View.GONE
        binding.loadingView?.visibility = View.VISIBLE
    }

    private fun showEmptyState() {
        binding.loadingView?.visibility = View.GONE
        binding.rvComments.visibility = View.GONE
        binding.emptyStateView.apply {
            visibility = View.VISIBLE
            alpha = 0f
            animate().alpha(1f).setDuration(300).start()
        }
    }

    private fun hideEmptyState() {
        binding.loadingView?.visibility = View.GONE
        binding.rvComments.visibility = View.VISIBLE
        binding.emptyStateView.visibility = View.GONE
    }

    private fun shakeView(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
    }

    private fun showKeyboard() {
        // A detached fragment has a null context, so the safe cast and call then do nothing.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(binding.etCommentInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(binding.etCommentInput.windowToken, 0)
    }

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun showSuccessToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Dropping the binding releases the view tree; after this the binding getter throws for any
     * later host update.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
