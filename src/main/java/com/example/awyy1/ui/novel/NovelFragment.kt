/*
 * Two tabs share one RecyclerView, and selecting a tab swaps which adapter it shows.
 * showingBookshelf, read from the selected tab, decides which list the scroll listener, the
 * pull-to-refresh and the empty text act on. The ViewModel publishes novelList, bookshelfList,
 * loading and error. Every list or loading change re-runs updateEmptyView so the hint matches the
 * visible tab. The catalog loads once per view creation, and the bookshelf reloads on every resume
 * and every switch to its tab.
 */
package com.example.awyy1.ui.novel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.awyy1.data.model.NovelBookshelfItem
import com.example.awyy1.databinding.FragmentNovelBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout

/**
 * 小说页：书城（分页列表、搜索）和书架两个标签。
 * 书城点开详情，书架点开后可继续阅读或移出书架
 */
class NovelFragment : Fragment() {

    private var _binding: FragmentNovelBinding? = null
    /**
     * Throws outside the onCreateView–onDestroyView window; showingBookshelf also depends on this.
     */
    private val binding get() = _binding ?: throw IllegalStateException("Binding is null")

    private val viewModel: NovelViewModel by viewModels()

    private lateinit var novelAdapter: NovelListAdapter
    private lateinit var bookshelfAdapter: NovelBookshelfAdapter

    /**
     * A derived value with no stored state, so it is only valid while the view exists.
     */
    private val showingBookshelf get() = binding.tabLayout.selectedTabPosition == TAB_BOOKSHELF

    companion object {
        /**
         * Must match the order of the addTab calls in setupTabs, where the catalog is index 0 and
         * the bookshelf index 1.
         */
        private const val TAB_BOOKSHELF = 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNovelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        novelAdapter = NovelListAdapter { NovelDetailActivity.start(requireContext(), it) }
        bookshelfAdapter = NovelBookshelfAdapter { showBookshelfActions(it) }

        setupTabs()
        setupList()
        setupSearch()
        observeViewModel()

        // Runs again after every view re-creation, such as rotation, because onViewCreated runs
        // again.
        viewModel.loadNovelList()
    }

    override fun onResume() {
        super.onResume()
        // 从详情页、阅读页回来时书架和阅读进度可能已变
        viewModel.loadBookshelf()
    }

    private fun setupTabs() {
        // Tabs are added before the listener is attached, so adding them does not fire
        // onTabSelected during setup.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("书城"))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("书架"))
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The adapter is swapped first so the empty check below reads the list of the tab
                // now shown.
                binding.recyclerView.adapter = if (showingBookshelf) bookshelfAdapter else novelAdapter
                if (showingBookshelf) viewModel.loadBookshelf()
                updateEmptyView()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun setupList() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = novelAdapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls on the catalog page it. Bookshelf scrolling never calls
                // loadMore.
                if (dy <= 0 || showingBookshelf) return
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // 距离底部 5 项以内时加载下一页
                if (layoutManager.findLastVisibleItemPosition() >= novelAdapter.itemCount - 5) {
                    viewModel.loadMore()
                }
            }
        })
        binding.swipeRefreshLayout.setOnRefreshListener {
            // On the catalog, pull-to-refresh starts again from page 1.
            if (showingBookshelf) viewModel.loadBookshelf() else viewModel.loadNovelList(1)
        }
    }

    private fun setupSearch() {
        binding.btnSearch.setOnClickListener { search() }
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search() }
        }
    }

    /**
     * 搜索结果显示在书城；空关键词回到完整列表
     */
    private fun search() {
        // Selecting tab 0 swaps to the catalog adapter through the tab listener before the search
        // result arrives. If tab 0 is already selected, only the no-op reselect fires.
        binding.tabLayout.getTabAt(0)?.select()
        viewModel.search(binding.etSearch.text.toString().trim())
    }

    private fun observeViewModel() {
        viewModel.novelList.observe(viewLifecycleOwner) { list ->
            novelAdapter.submitList(list)
            // Each observer re-checks the empty hint because its visibility depends on the list
            // and the loading flag together.
            updateEmptyView()
        }
        viewModel.bookshelfList.observe(viewLifecycleOwner) { list ->
            bookshelfAdapter.submitList(list)
            updateEmptyView()
        }
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.swipeRefreshLayout.isRefreshing = loading
            updateEmptyView()
        }
        viewModel.error.observe(viewLifecycleOwner) { error ->
            error?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
        }
    }

    private fun updateEmptyView() {
        val list = if (showingBookshelf) viewModel.bookshelfList.value else viewModel.novelList.value
        binding.tvEmpty.text = if (showingBookshelf) "书架还是空的" else "没有找到小说"
        // The hint shows only when the current tab's list is null or empty and loading is not
        // true. A loading value that is still null counts as not loading.
        binding.tvEmpty.visibility = if (list.isNullOrEmpty() && viewModel.loading.value != true) View.VISIBLE else View.GONE
    }

    private fun showBookshelfActions(item: NovelBookshelfItem) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(item.artName)
            .setItems(arrayOf("继续阅读", "移出书架")) { _, which ->
                if (which == 0) NovelReaderActivity.start(requireContext(), item)
                else viewModel.removeFromBookshelf(item.artId)
            }
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding with the view. Observers registered on viewLifecycleOwner stop at the
        // same time.
        _binding = null
    }
}
