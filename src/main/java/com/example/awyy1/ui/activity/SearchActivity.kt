/*
 * Runs a keyword search screen: a submitted keyword is trimmed, validated and sent as page 1 of 20
 * results, and scrolling near the end of the list requests the next page and appends it. The
 * activity keeps the result list in items, changes it in place and then notifies the adapter.
 * currentPage, isLoading and hasMore together decide when another page may load, and searchJob
 * lets a new search cancel the request still running. The show* methods switch the screen between
 * prompt, loading, results and empty views. Tapping a result counts its sources and episodes to
 * pick the player or the detail screen.
 */
package com.example.awyy1.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.ApiService
import com.example.awyy1.data.remote.model.VodItem
import com.example.awyy1.databinding.ActivitySearchBinding
import com.example.awyy1.ui.adapter.SearchResultAdapter
import com.example.awyy1.ui.player.PlayerActivity
import com.example.awyy1.utils.MacCmsParser
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySearchBinding
    /**
     * Resolved lazily, so the client is first read when the first search request runs.
     */
    private val apiService: ApiService by lazy { ApiClient.apiService }
    private lateinit var adapter: SearchResultAdapter

    /**
     * Results across all loaded pages: cleared when a new search succeeds and appended to by each
     * later page.
     */
    private val items = mutableListOf<VodItem>()
    /**
     * 1-based page being requested or last loaded; loadMore raises it before the request, and a
     * failed page load lowers it again.
     */
    private var currentPage = 1
    private var isLoading = false
    /**
     * Becomes false once a page returns fewer than 20 items, which stops the scroll listener from
     * loading more.
     */
    private var hasMore = true
    /**
     * Keyword of the last submitted search; later pages reuse it even if the text box has changed
     * since.
     */
    private var currentKeyword = ""

    private var searchJob: Job? = null
    private var debounceJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
        showInitialState()
    }

    private fun initViews() {
        // 返回按钮
        binding.ivBack.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            finish()
        }

        // RecyclerView
        adapter = SearchResultAdapter(items) { item -> handleItemClick(item) }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        
        // 列表项动画时长
        binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
            addDuration = 200
            removeDuration = 200
            moveDuration = 200
            changeDuration = 200
        }

        // 加载更多
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                // Only downward scrolls count; a zero delta, as reported after a layout pass, is
                // ignored too.
                if (dy <= 0) return
                val lm = rv.layoutManager as? LinearLayoutManager ?: return
                val last = lm.findLastVisibleItemPosition()
                val total = lm.itemCount
                // Prefetches three rows early: with 20 items loaded, a last visible index of 17
                // (17 >= 20 - 3) starts the next page.
                if (!isLoading && hasMore && last >= total - 3) {
                    loadMore()
                }
            }
        })

        // 搜索按钮
        binding.btnSearch.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            doSearchFromInput()
        }

        // 输入法搜索键
        binding.etKeyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearchFromInput()
                true
            } else false
        }

    }

    private fun showInitialState() {
        binding.emptyContainer.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        binding.progressBarContainer.visibility = View.GONE
        binding.tvEmpty.text = "输入关键词开始搜索"
        binding.tvEmptySub.text = "仅支持片名"
    }

    /**
     * The first page replaces the whole screen with a fading-in spinner; later pages keep the list
     * visible and show no central spinner.
     */
    private fun showLoadingState() {
        if (currentPage == 1) {
            binding.emptyContainer.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
            binding.progressBarContainer.visibility = View.VISIBLE
            binding.progressBarContainer.alpha = 0f
            binding.progressBarContainer.animate()
                .alpha(1f)
                .setDuration(200)
                .start()
        } else {
            binding.progressBarContainer.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    private fun showResultState() {
        binding.progressBarContainer.visibility = View.GONE
        binding.emptyContainer.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        // Fades in only for a fresh search with results, so appended pages do not make the list
        // blink.
        if (currentPage == 1 && items.isNotEmpty()) {
            binding.recyclerView.alpha = 0f
            binding.recyclerView.animate()
                .alpha(1f)
                .setDuration(300)
                .start()
        }
    }

    private fun showEmptyResultState() {
        binding.progressBarContainer.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        binding.emptyContainer.visibility = View.VISIBLE
        binding.tvEmpty.text = "没有找到相关内容"
        binding.tvEmptySub.text = "换个关键词试试吧"
        binding.emptyContainer.alpha = 0f
        binding.emptyContainer.animate()
            .alpha(1f)
            .setDuration(300)
            .start()
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(binding.etKeyword.windowToken, 0)
        binding.etKeyword.clearFocus()
    }

    private fun handleItemClick(item: VodItem) {
        val sourceNames = MacCmsParser.parseSourceNames(item.vodPlayFrom)
        var totalEpisodes = 0
        // Episodes are summed over all groups, so groups of 12 and 1 give 13.
        MacCmsParser.parseEpisodeGroups(item.vodPlayUrl).forEach { group -> totalEpisodes += group.size }

        if (sourceNames.isEmpty() || totalEpisodes <= 0) {
            Toast.makeText(this, "该影片暂无可播放资源", Toast.LENGTH_SHORT).show()
            return
        }

        // Exactly one source with exactly one episode goes straight to the player; everything else
        // opens the detail screen.
        if (sourceNames.size == 1 && totalEpisodes == 1) {
            startActivity(PlayerActivity.intent(this, item, true))
        } else {
            startActivity(DetailActivity.intent(this, item, false))
        }
    }

    private fun doSearchFromInput() {
        val keyword = binding.etKeyword.text.toString().trim()
        // Whitespace-only input such as "   " trims to empty and is rejected with a toast and a
        // shake.
        if (keyword.isEmpty()) {
            Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show()
            val shakeAnimation = AnimationUtils.loadAnimation(this, com.example.awyy1.R.anim.shake)
            binding.etKeyword.startAnimation(shakeAnimation)
            return
        }

        hideKeyboard()
        currentKeyword = keyword
        // Reset before search so both the request and showLoadingState see page 1.
        currentPage = 1
        search(reset = true)
    }

    private fun loadMore() {
        // An empty keyword means no search has been submitted yet, so there is nothing to page
        // through.
        if (!hasMore || currentKeyword.isEmpty()) return
        currentPage += 1
        search(reset = false)
    }

    private fun search(reset: Boolean) {
        // While a request is running, page loads return here without starting another request;
        // a new search cancels the running one and starts over.
        if (isLoading && !reset) return

        // 取消之前的搜索任务
        searchJob?.cancel()

        // Set before launching so scroll events that arrive before the coroutine runs cannot start
        // a second page load.
        isLoading = true
        showLoadingState()

        searchJob = lifecycleScope.launch {
            try {
                // The page size of 20 sent here must match the hasMore check below.
                val response = apiService.getVodList(
                    "detail",
                    null,
                    currentPage,
                    20,
                    wd = currentKeyword
                )
                if (response.isSuccessful) {
                    // A missing body is treated like an empty page.
                    val list = response.body()?.list ?: emptyList()
                    if (reset) items.clear()
                    // Taken after the clear, so it is 0 on a new search; when 20 items follow 40
                    // existing ones, the insert is reported as starting at 40 with a count of 20.
                    val oldSize = items.size
                    items.addAll(list)

                    if (reset) {
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.notifyItemRangeInserted(oldSize, list.size)
                    }

                    // A full last page keeps hasMore true, so one more request is made; it returns
                    // 0 items and then stops paging.
                    hasMore = list.size >= 20

                    // Checks the whole list rather than this page, so an empty later page leaves
                    // the earlier results on screen.
                    if (items.isEmpty()) {
                        showEmptyResultState()
                    } else {
                        showResultState()
                    }
                } else {
                    // A failed page load keeps the current list and only shows a toast, while a
                    // failed new search replaces the screen with the error and HTTP code.
                    if (!reset) currentPage -= 1
                    if (reset) {
                        showEmptyResultState()
                        binding.tvEmpty.text = "搜索失败"
                        binding.tvEmptySub.text = "服务器响应异常（${response.code()}）"
                    }
                    Toast.makeText(this@SearchActivity, "搜索失败：${response.code()}", Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                // Rethrown so that a request cancelled by a newer search or by leaving the screen
                // ends quietly instead of reaching the error branch below.
                throw e
            } catch (e: Exception) {
                // Same rollback as for an HTTP error: currentPage returns to the last page that
                // loaded, so the next scroll retries it.
                if (!reset) currentPage -= 1
                if (reset) {
                    showEmptyResultState()
                    binding.tvEmpty.text = "搜索异常"
                    binding.tvEmptySub.text = e.message ?: "网络连接失败"
                }
                Toast.makeText(this@SearchActivity, "搜索异常：${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                // Cleared by the current request on success, failure and cancellation alike,
                // otherwise the scroll listener would stay blocked.
                if (coroutineContext[Job] === searchJob) isLoading = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops an unfinished request when the screen is destroyed.
        searchJob?.cancel()
        debounceJob?.cancel()
    }
}
