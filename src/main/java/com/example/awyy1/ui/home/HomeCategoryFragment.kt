/*
 * Shows one category tab as a three-column grid of VodItem; tapping an item opens the detail
 * screen. The fragment gives its fragment-scoped CategoryViewModel the parent fragment's child-ID
 * mapping before calling loadFirstPageFor, then feeds the paging flow into VodGridAdapter. The
 * adapter's load states drive a shimmer for the first load, the pull-to-refresh spinner
 * afterwards, and error toasts.
 */
package com.example.awyy1.ui.home

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.awyy1.R
import com.example.awyy1.ui.activity.DetailActivity
import com.example.awyy1.ui.home.adapter.VodGridAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 分类Tab：父分类及其全部子分类的影片网格（分页聚合），点击进入详情
 */
class HomeCategoryFragment : Fragment(R.layout.fragment_home_category) {

    companion object {
        private const val ARG_TYPE_ID = "type_id"
        private const val ARG_TITLE = "title"

        fun newInstance(typeId: Int, title: String) = HomeCategoryFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TYPE_ID, typeId)
                putString(ARG_TITLE, title)
            }
        }
    }

    /**
     * Scoped to this fragment, so each category tab keeps its own filter and Pager.
     */
    private val vm: CategoryViewModel by viewModels()

    // 首页的 ViewModel（分类加载时已保存父子分类映射）
    private val homeViewModel: HomeViewModel by viewModels({ requireParentFragment() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val typeId = requireArguments().getInt(ARG_TYPE_ID)
        val adapter = VodGridAdapter { item -> startActivity(DetailActivity.intent(requireContext(), item)) }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        recyclerView.adapter = adapter

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // refresh() invalidates the current source and reloads it with the same filter.
        swipeRefreshLayout.setOnRefreshListener { adapter.refresh() }
        val shimmer = view.findViewById<ShimmerFrameLayout>(R.id.shimmerLayout)
        shimmer.startShimmer()

        // Must run before loadFirstPageFor and collection so the factory reads these IDs; a type
        // with no mapping gets an empty list and loads only the parent.
        vm.setChildTypeIds(homeViewModel.getChildTypeIds(typeId) ?: emptyList())
        vm.loadFirstPageFor(typeId)

        viewLifecycleOwner.lifecycleScope.launch {
            vm.getPagingData().collectLatest { adapter.submitData(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.loadStateFlow.collect { states ->
                val loading = states.refresh is LoadState.Loading
                // The shimmer covers the first load, so the spinner shows only for refreshes after
                // the shimmer is gone; once a refresh stops loading, the shimmer is hidden for
                // good.
                swipeRefreshLayout.isRefreshing = loading && shimmer.visibility != View.VISIBLE
                if (!loading) {
                    shimmer.stopShimmer()
                    shimmer.visibility = View.GONE
                }
                (states.refresh as? LoadState.Error)?.let {
                    Toast.makeText(requireContext(), "加载失败: ${it.error.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}

// Converts dp to pixels
val Int.dp: Int
    get() {
        // The result is truncated toward zero: 3.dp at density 2.75 gives 8.25, so 8.
        val scale = android.content.res.Resources.getSystem().displayMetrics.density
        return (this * scale).toInt()
    }
