/*
 * Wraps the comment endpoints of ApiService for three content types and connects them to a
 * CommentsBottomSheet. Each network path picks a service through getApiService, calls it on
 * Dispatchers.IO, and counts a response as good only when it is HTTP-successful and its body code
 * is 1; anything else becomes a failure. getComments and getCommentCount hand a Result back to
 * their caller. showCommentDialog wires the sheet's load, submit and like callbacks to the three
 * ForDialog methods, which send results or error text back to the sheet on the main dispatcher.
 */
package com.example.awyy1.ui.comment

import android.content.Context
import android.provider.Settings
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.ApiService
import com.example.awyy1.data.remote.CommentItem
import com.example.awyy1.data.remote.CommentResponse
import com.example.awyy1.util.SecurityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CommentsBottomSheet

/**
 * 评论管理器
 * 封装评论相关的 API 调用
 */
class CommentManager(
    private val context: Context,
    private val userDataManager: UserDataManager
) {

    companion object {
        private const val TAG = "CommentManager"
        /**
         * Page size used when getComments gets no limit; with 20 per page, page 3 starts at offset
         * 40.
         */
        private const val DEFAULT_PAGE_SIZE = 20
    }

    /**
     * 评论内容类型
     */
    enum class CommentContentType(val mid: Int) {
        VIDEO(1),           // 视频内容
        GALLERY(2),         // 图集内容
        USER_CONTENT(3);    // 用户上传内容（固定使用默认数据源）

        companion object {
            /**
             * Maps a mid back to its type; any value other than 1, 2 or 3, such as 0 or 7, falls
             * back to VIDEO instead of failing.
             */
            fun fromMid(mid: Int): CommentContentType {
                return values().find { it.mid == mid } ?: VIDEO
            }
        }
    }

    /**
     * 根据内容类型获取对应的 API 服务
     */
    internal fun getApiService(contentType: CommentContentType): ApiService {
        // USER_CONTENT always goes to the separate user-content service, while VIDEO and GALLERY
        // share ApiClient.apiService, whose target follows the data source currently selected in
        // ApiClient. The when is exhaustive, so a new enum value has to be handled here.
        return when (contentType) {
            CommentContentType.USER_CONTENT -> {
                Log.d(TAG, "使用用户内容服务 (固定默认数据源)")
                ApiClient.getUserContentService()
            }
            CommentContentType.VIDEO, CommentContentType.GALLERY -> {
                Log.d(TAG, "使用主服务 (当前数据源: ${ApiClient.getCurrentDataSource().name})")
                ApiClient.apiService
            }
        }
    }

    /**
     * Fetches one page, turning page into an offset of (page - 1) * limit, so page 2 with limit 20
     * asks for rows from 20 on. A page below 1 gives a negative offset, which is sent as is. Every
     * failure, thrown exceptions included, comes back as Result.failure rather than being thrown.
     */
    suspend fun getComments(
        contentId: String,
        contentType: CommentContentType,
        page: Int = 1,
        limit: Int = DEFAULT_PAGE_SIZE
    ): Result<CommentResponse> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "获取评论列表: contentId=$contentId, mid=${contentType.mid}, page=$page, limit=$limit")
            Log.d(TAG, "内容类型: ${contentType.name}")
            
            val apiService = getApiService(contentType)
            
            // Every type sends the id as rid with an offset from the page; the same call is made
            // for loading in the dialog helpers.
            val response = when (contentType) {
                CommentContentType.VIDEO -> {
                    // A contentId that is not a decimal Int, such as "abc" or a number above
                    // Int.MAX_VALUE, is sent as id 0.
                    apiService.getComments(
                        mid = contentType.mid,
                        id = contentId.toIntOrNull() ?: 0,
                        offset = (page - 1) * limit,
                        limit = limit
                    )
                }
                CommentContentType.GALLERY, CommentContentType.USER_CONTENT -> {
                    // 图集和用户内容同样使用 rid 参数
                    apiService.getComments(
                        mid = contentType.mid,
                        id = contentId.toIntOrNull() ?: 0,
                        offset = (page - 1) * limit,
                        limit = limit
                    )
                }
            }
            
            if (response.isSuccessful) {
                val body = response.body()
                // A 2xx status alone is not enough: the body's code must be exactly 1. A missing
                // body or any other code becomes a failure carrying the server's msg, or the
                // fallback text when msg is null.
                if (body != null && body.code == 1) {
                    Log.d(TAG, "获取评论成功: ${body.info?.rows?.size ?: 0} 条评论, 总计 ${body.info?.total ?: 0} 条")
                    Result.success(body)
                } else {
                    val errorMsg = body?.msg ?: "获取评论失败"
                    Log.e(TAG, "获取评论失败: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                // For a non-2xx status the message is built from the status code and reason
                // phrase, for example "HTTP 404: Not Found".
                val errorMsg = "HTTP ${response.code()}: ${response.message()}"
                Log.e(TAG, errorMsg)
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取评论异常", e)
            // Exceptions are returned inside the Result rather than rethrown, so callers only need
            // to inspect the Result.
            Result.failure(e)
        }
    }

    /**
     * Requests page 1 with limit 1 so only one row is transferred, then keeps the server's total.
     * A success whose info or total is null maps to 0 instead of failing.
     */
    suspend fun getCommentCount(
        contentId: String,
        contentType: CommentContentType
    ): Result<Int> = withContext(Dispatchers.IO) {
        try {
            // 获取第一页以获取总数
            getComments(contentId, contentType, page = 1, limit = 1)
                .map { it.info?.total ?: 0 }
        } catch (e: Exception) {
            Log.e(TAG, "获取评论数量失败", e)
            Result.failure(e)
        }
    }

    /**
     * Creates the sheet with the numeric content id (0 when contentId is not an Int) and the
     * type's mid, sets the three callbacks and then shows the sheet. onCommentAdded runs only
     * after a successful submission.
     */
    fun showCommentDialog(
        activity: FragmentActivity,
        contentId: String,
        contentType: CommentContentType,
        onCommentAdded: (() -> Unit)? = null
    ) {
        val dialog = CommentsBottomSheet.newInstance(contentId.toIntOrNull() ?: 0, contentType.mid)

        // Each callback launches in the activity's lifecycleScope, so work still running is
        // cancelled when the activity is destroyed. The first callback argument is ignored.
        dialog.onLoadComments = { _, page, limit ->
            activity.lifecycleScope.launch {
                loadCommentsForDialog(dialog, contentId, contentType, page, limit)
            }
        }

        dialog.onSubmitComment = { _, content, parentId ->
            activity.lifecycleScope.launch {
                submitCommentForDialog(dialog, contentId, content, contentType, parentId, onCommentAdded)
            }
        }

        dialog.onLikeComment = { comment ->
            activity.lifecycleScope.launch {
                likeCommentForDialog(dialog, comment, contentType)
            }
        }

        dialog.show(activity.supportFragmentManager, "comments_dialog")
    }

    /**
     * Loads one page for the sheet and passes it the rows and the server total through
     * updateComments. On failure the sheet gets showError with the server msg, a fallback text or
     * the exception message. The request runs on IO, and each UI call switches back to Main.
     */
    internal suspend fun loadCommentsForDialog(
        dialog: CommentsBottomSheet,
        contentId: String,
        contentType: CommentContentType,
        page: Int,
        limit: Int
    ) {
        try {
            Log.d(TAG, "========================================")
            Log.d(TAG, "加载评论: contentId=$contentId, mid=${contentType.mid}, page=$page")
            Log.d(TAG, "内容类型: ${contentType.name}")
            
            val apiService = getApiService(contentType)
            val response = withContext(Dispatchers.IO) {
                when (contentType) {
                    CommentContentType.VIDEO -> {
                        apiService.getComments(
                            mid = contentType.mid,
                            id = contentId.toIntOrNull() ?: 0,
                            offset = (page - 1) * limit,
                            limit = limit
                        )
                    }
                    CommentContentType.GALLERY, CommentContentType.USER_CONTENT -> {
                        apiService.getComments(
                            mid = contentType.mid,
                            id = contentId.toIntOrNull() ?: 0,
                            offset = (page - 1) * limit,
                            limit = limit
                        )
                    }
                }
            }

            // Success needs a 2xx status and code 1. The !! on the next line cannot fail, because
            // code == 1 implies a non-null body. A null info gives an empty list and a total of 0.
            if (response.isSuccessful && response.body()?.code == 1) {
                val info = response.body()!!.info
                val comments = info?.rows ?: emptyList()
                val total = info?.total ?: 0
                
                Log.d(TAG, "✅ 加载成功: ${comments.size} 条评论, 总计 $total 条")
                Log.d(TAG, "========================================")

                withContext(Dispatchers.Main) {
                    dialog.updateComments(comments, total)
                }
            } else {
                Log.e(TAG, "❌ 加载失败: ${response.body()?.msg}")
                Log.d(TAG, "========================================")
                withContext(Dispatchers.Main) {
                    dialog.showError(response.body()?.msg ?: "加载评论失败")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ 加载评论异常", e)
            Log.d(TAG, "========================================")
            withContext(Dispatchers.Main) {
                // e.message can be null, and then the generic network text is shown.
                dialog.showError(e.message ?: "网络错误")
            }
        }
    }

    /**
     * Submits a comment, or a reply when parentId is above 0, after two local checks. Either check
     * can stop early with a sheet error and no network call. The sanitized text, not the raw
     * input, is what gets checked and sent.
     */
    internal suspend fun submitCommentForDialog(
        dialog: CommentsBottomSheet,
        contentId: String,
        content: String,
        contentType: CommentContentType,
        parentId: Int,
        onCommentAdded: (() -> Unit)?
    ) {
        // The device's ANDROID_ID goes to SecurityUtils.canComment; a false result blocks
        // commenting before any request is made.
        val androidId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )

        if (!SecurityUtils.canComment(androidId)) {
            withContext(Dispatchers.Main) {
                dialog.showError("您已被限制评论，请联系管理员")
            }
            return
        }

        val filteredContent = SecurityUtils.sanitizeInput(content)
        if (SecurityUtils.containsSensitiveWords(filteredContent)) {
            withContext(Dispatchers.Main) {
                dialog.showError("评论内容包含敏感词,请修改后重试")
            }
            return
        }

        // The checks above sit outside this try, so only exceptions from the user lookup onward
        // are shown in the sheet.
        try {
            // Posting without login is allowed. A logged-out user, or a logged-in one with no
            // stored name or id, is sent with the anonymous name and user id 0.
            val nickname = if (userDataManager.isLoggedIn()) {
                userDataManager.getUsername() ?: "匿名用户"
            } else {
                "匿名用户"
            }

            val userId = if (userDataManager.isLoggedIn()) {
                userDataManager.getUserId() ?: 0L
            } else {
                0L
            }

            // A parentId of 0 or below means a top-level comment. The same test picks the log and
            // error wording and is passed to onCommentSubmitted.
            val action = if (parentId > 0) "回复" else "评论"
            Log.d(TAG, "========================================")
            Log.d(TAG, "${action}: contentId=$contentId, mid=${contentType.mid}, parentId=$parentId")
            Log.d(TAG, "内容类型: ${contentType.name}")
            Log.d(TAG, "用户: $nickname (ID: $userId)")
            
            val apiService = getApiService(contentType)
            val response = withContext(Dispatchers.IO) {
                when (contentType) {
                    CommentContentType.VIDEO -> {
                        apiService.addComment(
                            mId = contentType.mid,
                            resourceId = contentId.toIntOrNull() ?: 0,
                            userId = userId,
                            pid = parentId,
                            content = filteredContent,
                            name = nickname
                        )
                    }
                    CommentContentType.GALLERY, CommentContentType.USER_CONTENT -> {
                        apiService.addComment(
                            mId = contentType.mid,
                            resourceId = contentId.toIntOrNull() ?: 0,
                            userId = userId,
                            pid = parentId,
                            content = filteredContent,
                            name = nickname
                        )
                    }
                }
            }

            if (response.isSuccessful && response.body()?.code == 1) {
                Log.d(TAG, "✅ ${action}成功")
                Log.d(TAG, "========================================")
                // The sheet is told first, then the caller's onCommentAdded runs, both on the main
                // thread.
                withContext(Dispatchers.Main) {
                    dialog.onCommentSubmitted(parentId > 0)
                    onCommentAdded?.invoke()
                }
            } else {
                Log.e(TAG, "❌ ${action}失败: ${response.body()?.msg}")
                Log.d(TAG, "========================================")
                withContext(Dispatchers.Main) {
                    dialog.showError(response.body()?.msg ?: "${action}失败")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ 提交评论异常", e)
            Log.d(TAG, "========================================")
            withContext(Dispatchers.Main) {
                dialog.showError(e.message ?: "网络错误")
            }
        }
    }

    /**
     * Allows one like per comment: a comment already marked isLiked is rejected locally with no
     * request. Only a successful response updates the sheet.
     */
    internal suspend fun likeCommentForDialog(
        dialog: CommentsBottomSheet,
        comment: CommentItem,
        contentType: CommentContentType
    ) {
        if (comment.isLiked) {
            withContext(Dispatchers.Main) {
                dialog.showError("您已点赞过该评论")
            }
            return
        }

        try {
            Log.d(TAG, "========================================")
            Log.d(TAG, "点赞评论: commentId=${comment.comment_id}, mid=${contentType.mid}")
            Log.d(TAG, "内容类型: ${contentType.name}")
            
            val apiService = getApiService(contentType)
            val response = withContext(Dispatchers.IO) {
                // The comment id is sent as id and the content type's mid as mid, with type "up".
                apiService.commentdigg(
                    mid = contentType.mid,
                    commentId = comment.comment_id
                )
            }

            // The like counts only when the status is 2xx and the body code is 1. A comment with
            // comment_up 5 is then shown with 6 and marked liked.
            if (response.isSuccessful && response.body()?.code == 1) {
                Log.d(TAG, "✅ 点赞成功")
                Log.d(TAG, "========================================")
                withContext(Dispatchers.Main) {
                    // The shown count is the local comment_up plus one rather than a value read
                    // back from the server, so it can drift from the server's count.
                    dialog.updateLikeStatus(comment.comment_id, true, comment.comment_up + 1)
                }
            } else {
                Log.e(TAG, "❌ 点赞失败: ${response.body()?.msg}")
                Log.d(TAG, "========================================")
                withContext(Dispatchers.Main) {
                    dialog.showError(response.body()?.msg ?: "点赞失败")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ 点赞异常", e)
            Log.d(TAG, "========================================")
            withContext(Dispatchers.Main) {
                dialog.showError(e.message ?: "网络错误")
            }
        }
    }
}
