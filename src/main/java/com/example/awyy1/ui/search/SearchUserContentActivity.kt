/*
 * Shows a search screen for user content with a debounced keyword box, type filter chips,
 * server-provided hot keywords, and a paged result list. Typing, the keyboard search action and
 * the chips all set the shared query state and then call performSearch. performSearch resets or
 * extends contentList, which the adapter reads directly. Scrolling near the bottom calls loadMore,
 * which advances currentPage and appends the next page. The isLoading and hasMoreData flags,
 * together with the single loadJob, keep requests from overlapping or running past the last page.
 */
package com.example.awyy1.ui.search

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.awyy1.App
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.data.model.ContentType
import com.example.awyy1.data.model.UserContent
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.HotKeyword
import com.example.awyy1.data.remote.ServerSetting
import com.example.awyy1.databinding.ActivitySearchUserContentBinding
import com.example.awyy1.ui.adapter.UserContentAdapter
import com.example.awyy1.ui.audio.AudioPlayerActivity
import com.example.awyy1.ui.gallery.GalleryDetailActivity
import com.example.awyy1.ui.video.GSYVideoPlayerActivity
import com.google.android.material.chip.Chip
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SearchUserContentActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "SearchUserContent"
    }

    private lateinit var binding: ActivitySearchUserContentBinding
    private lateinit var adapter: UserContentAdapter
    private lateinit var userDataManager: UserDataManager
    /**
     * The adapter holds this same list instance, so it is cleared and filled in place and never
     * reassigned; each change is followed by notifyDataSetChanged.
     */
    private val contentList = mutableListOf<UserContent>()
    /**
     * Pending debounce coroutine from the last text change; cancelling it drops a keystroke's
     * delayed search.
     */
    private var searchJob: Job? = null
    /**
     * The only search request allowed to run; a new search cancels the previous one before
     * launching.
     */
    private var loadJob: Job? = null
    
    private var currentKeyword = ""
    /**
     * Empty means no type filter. Only the chips assign it, and nothing in this class sets it back
     * to empty once a chip has been tapped.
     */
    private var currentContentType = ""
    private var currentSortBy = "latest"
    /**
     * 1-based page sent to the server. Only performSearch(true) resets it, and loadMore advances
     * it.
     */
    private var currentPage = 1
    private var isLoading = false
    /**
     * Becomes false once a page comes back empty, which stops loadMore from firing on scroll.
     */
    private var hasMoreData = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchUserContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        userDataManager = (application as App).userDataManager
        
        initViews()
        loadHotKeywords()
    }

    private fun initViews() {
        // 返回按钮
        binding.btnBack.setOnClickListener {
            finish()
        }

        // 清除按钮
        binding.btnClear.setOnClickListener {
            binding.etSearch.text?.clear()
        }

        // 搜索框监听
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            // Runs after every edit, including programmatic setText from a hot keyword chip, so
            // tapping a chip also starts a search.
            override fun afterTextChanged(s: Editable?) {
                val keyword = s?.toString()?.trim() ?: ""
                
                // 显示/隐藏清除按钮
                binding.btnClear.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
                
                // 取消之前的搜索任务
                searchJob?.cancel()
                
                // 防抖：500ms后执行搜索
                searchJob = lifecycleScope.launch {
                    delay(500)
                    currentKeyword = keyword
                    performSearch(true)
                }
            }
        })

        // 搜索按钮或软键盘回车
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard search action reads the box directly and searches at once, without
                // waiting for the debounce.
                currentKeyword = binding.etSearch.text.toString().trim()
                performSearch(true)
                true
            } else {
                false
            }
        }

        // RecyclerView 设置
        adapter = UserContentAdapter(
            contentList = contentList,
            lifecycleScope = lifecycleScope,
            isAdmin = false,
            onItemClick = { content -> handleContentClick(content) },
            onLikeClick = { content, position -> handleLikeClick(content, position) },
            onCommentClick = { content -> handleCommentClick(content) },
            onShareClick = { content -> handleShareClick(content) }
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // 滚动监听（加载更多）
        binding.nestedScrollView.setOnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
            if (scrollY > oldScrollY) { // 向下滚动
                // Pixels left before the end of the scroll content. For example, child bottom
                // 2000, view height 1000 and scrollY 920 give 80, which is under the 100 threshold
                // and triggers loadMore.
                val distanceToBottom = binding.nestedScrollView.getChildAt(binding.nestedScrollView.childCount - 1).bottom - (binding.nestedScrollView.height + binding.nestedScrollView.scrollY)
                
                if (distanceToBottom < 100 && !isLoading && hasMoreData) {
                    loadMore()
                }
            }
        }

        // 类型筛选 Chip
        binding.chipVideo.setOnClickListener {
            // Choosing a type starts a fresh search from page 1, keeping the current keyword.
            currentContentType = "video"
            performSearch(true)
        }
        
        binding.chipImage.setOnClickListener {
            currentContentType = "image"
            performSearch(true)
        }
        
        binding.chipAudio.setOnClickListener {
            currentContentType = "audio"
            performSearch(true)
        }
    }

    /**
     * 加载热门搜索词
     */
    private fun loadHotKeywords() {
        lifecycleScope.launch {
            try {
                // The network call runs on the IO dispatcher, and the result comes back on the
                // main thread for the chip views.
                val response = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    ApiClient.userContentService.getHotKeywords()
                }
                if (response.isSuccessful) {
                    val body = response.body()
                    // Only a response whose body code is 1 counts as success; anything else leaves
                    // the hot keyword area unchanged.
                    if (body != null && body.code == 1) {
                        val hotKeywords = body.data ?: emptyList()
                        displayHotKeywords(hotKeywords)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "加载热门搜索词失败", e)
            }
        }
    }

    /**
     * 显示热门搜索词
     */
    private fun displayHotKeywords(keywords: List<HotKeyword>) {
        // Clears earlier chips first so repeated loads do not duplicate keywords.
        binding.chipGroupHotKeywords.removeAllViews()
        
        keywords.forEach { keyword ->
            val chip = Chip(this).apply {
                text = keyword.keyword
                isClickable = true
                setOnClickListener {
                    binding.etSearch.setText(keyword.keyword)
                    // Hides the suggestions right away; the search itself follows through the
                    // TextWatcher debounce.
                    binding.layoutHotKeywords.visibility = View.GONE
                }
            }
            binding.chipGroupHotKeywords.addView(chip)
        }
    }

    /**
     * 执行搜索
     */
    private fun performSearch(resetPage: Boolean) {
        // A fresh search empties the list immediately, so old results do not show while the new
        // page loads.
        if (resetPage) {
            currentPage = 1
            hasMoreData = true
            contentList.clear()
            adapter.notifyDataSetChanged()
        }

        // 如果关键词和类型都为空，显示热门搜索词
        if (currentKeyword.isEmpty() && currentContentType.isEmpty()) {
            binding.layoutHotKeywords.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.layoutEmpty.visibility = View.GONE
            return
        }

        binding.layoutHotKeywords.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE

        // Cancelling the older job keeps a slow earlier response from writing into contentList
        // after a newer search has started.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            try {
                // isLoading guards the scroll trigger so the same page is not requested twice.
                isLoading = true
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                    if (resetPage) {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    // 确保在加载时隐藏空状态
                    binding.layoutEmpty.visibility = View.GONE
                }

                // Signed-in users send the token with a "Bearer " prefix; otherwise no token is
                // passed.
                val token = if (userDataManager.isLoggedIn()) {
                    "Bearer ${userDataManager.token}"
                } else null

                val response = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    ApiClient.userContentService.searchContents(
                        token = token,
                        keyword = currentKeyword,
                        type = currentContentType,
                        sortBy = currentSortBy,
                        page = currentPage,
                        size = 20
                    )
                }

                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null && body.code == 1) {
                        val newData = body.data?.list ?: emptyList()
                        // Paging ends only after an empty page. With 45 matches at size 20, pages
                        // 1 to 3 return 20, 20 and 5 items, and page 4 returns 0, which sets this
                        // to false.
                        hasMoreData = newData.isNotEmpty()
                        
                        // 在主线程中更新 UI
                        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                            // Cleared again because the list may have been filled while this
                            // request was in flight.
                            if (resetPage) {
                                contentList.clear()
                            }
                            contentList.addAll(newData)
                            adapter.notifyDataSetChanged()

                            // 显示或隐藏空状态
                            if (contentList.isEmpty()) {
                                binding.layoutEmpty.visibility = View.VISIBLE
                                // The hint names the keyword when one was given; a type-only
                                // search shows the generic message.
                                binding.tvEmptyHint.text = if (currentKeyword.isEmpty()) {
                                    "暂无内容"
                                } else {
                                    "未找到「$currentKeyword」相关内容"
                                }
                            } else {
                                binding.layoutEmpty.visibility = View.GONE
                            }
                        }

                        Log.d(TAG, "搜索成功: ${newData.size} 条结果")
                        
                    } else {
                        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                            Toast.makeText(this@SearchUserContentActivity, "搜索失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                        Toast.makeText(this@SearchUserContentActivity, "搜索失败", Toast.LENGTH_SHORT).show()
                    }
                }

            } catch (e: Exception) {
                Log.e(TAG, "搜索异常", e)
                // A failed load-more rolls the page back so the next scroll retries the same page.
                // A cancelled job is no longer active, so it skips this step.
                if (!resetPage && isActive) currentPage--
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                    Toast.makeText(this@SearchUserContentActivity, "搜索失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            } finally {
                // Reset in finally by the current request, so a failed one never blocks later loads.
                if (loadJob === coroutineContext[Job]) isLoading = false
                // The spinner is hidden on every outcome, including failure and cancellation.
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                    binding.progressBar.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 加载更多
     */
    private fun loadMore() {
        // Advances the page before the request; performSearch(false) appends the results instead
        // of replacing them.
        if (!isLoading && hasMoreData) {
            currentPage++
            performSearch(false)
        }
    }

    private fun handleContentClick(content: UserContent) {
        // Chooses the viewer by content type. Images pass every media URL and the decryption data
        // to the gallery; other types are ignored.
        when (content.contentType) {
            ContentType.IMAGE -> {
                val intent = Intent(this, GalleryDetailActivity::class.java).apply {
                    putExtra("MEDIA_TYPE", "user_images")
                    putExtra("IMAGE_URLS", content.mediaUrlList.toTypedArray())
                    putExtra("TITLE", content.title)
                    putExtra("DESCRIPTION", content.description)
                    putExtra("ENCRYPTION_KEY", content.encryptionKey)
                    putExtra("ENCRYPTION_IV", content.encryptionIv)
                    putExtra("NEEDS_DECRYPTION", content.isEncrypted)
                    putExtra("CONTENT_ID", content.id)
                }
                startActivity(intent)
            }
            ContentType.VIDEO -> {
                // Absolute http(s) URLs are used as they are. Any other value is treated as a
                // relative path and passed through ServerSetting.url.
                val videoUrl = if (content.firstMediaUrl?.startsWith("http") == true) {
                    content.firstMediaUrl
                } else {
                    ServerSetting.url("https://media.example/${content.firstMediaUrl ?: ""}")
                }
                
                val intent = Intent(this, GSYVideoPlayerActivity::class.java).apply {
                    putExtra("video_url", videoUrl)
                    putExtra("title", content.title)
                    putExtra("is_encrypted", content.isEncrypted)
                    putExtra("encryption_key", content.encryptionKey)
                    putExtra("encryption_iv", content.encryptionIv)
                    putExtra("cover_url", content.displayCoverUrl)
                }
                startActivity(intent)
            }
            ContentType.AUDIO -> {
                // Audio items are passed whole to the player's own start helper.
                AudioPlayerActivity.start(this, content)
            }
            else -> {
                // 其他类型不处理
            }
        }
    }

    private fun handleLikeClick(content: UserContent, position: Int) {
        // Liking needs a signed-in user; otherwise a prompt is shown and nothing is sent.
        if (!userDataManager.isLoggedIn()) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch {
            try {
                val token = "Bearer ${userDataManager.token}"
            } catch (e: Exception) {
                Log.e(TAG, "点赞失败", e)
                Toast.makeText(this@SearchUserContentActivity, "操作失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun handleCommentClick(content: UserContent) {
    }

    private fun handleShareClick(content: UserContent) {
        // Shares the title and description as plain text through the system chooser.
        val shareText = "分享内容：${content.title}\n${content.description}"
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }
        startActivity(Intent.createChooser(intent, "分享到"))
        
        lifecycleScope.launch {
        }
    }
}
