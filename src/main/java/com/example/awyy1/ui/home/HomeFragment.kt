/*
 * Shows a tab bar linked to a ViewPager2, with one page per entry in the tab list that
 * HomeViewModel publishes. onViewCreated runs in a fixed order: it sets up the pager, registers
 * the tab animation listener and then attaches the observers. Each new tab list replaces the
 * `tabs` field and rebuilds the adapter and mediator from scratch. A change notice from the
 * activity-scoped DataSourceViewModel clears the home view model's cache and asks it to refresh
 * categories. The binding lives only between onCreateView and onDestroyView, so callbacks check
 * `_binding` before they touch views.
 */
package com.example.awyy1.ui.home

import android.animation.ValueAnimator
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.awyy1.databinding.FragmentHomeBinding
import com.example.awyy1.ui.DataSourceViewModel
import com.google.android.material.tabs.TabLayoutMediator

class HomeFragment : Fragment()
{
    
    companion object
    {
        private const val TAG = "HomeFragment"
    }
    
    private var _binding : FragmentHomeBinding? = null
    /**
     * Throws when used outside the onCreateView to onDestroyView window, so code that may run
     * after teardown must test `_binding` instead.
     */
    private val binding get() = _binding ?: throw IllegalStateException("Binding is accessed after onDestroyView")
    
    private val vm : HomeViewModel by viewModels()
    /**
     * Scoped to the activity, so a change notice posted by another fragment of the same activity
     * reaches this observer.
     */
    private val dataSourceViewModel : DataSourceViewModel by activityViewModels()
    /**
     * This is the single list that the adapter reads for its count, its pages and its ids, and the
     * mediator reads for titles; it is replaced as a whole just before each rebuild.
     */
    private var tabs : List<TopTab> = emptyList()
    private var pagerAdapter : TabPagerAdapter? = null
    private var tabLayoutMediator : TabLayoutMediator? =
        null
    
    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View
    {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        Log.d(TAG, "✅ onCreateView")
        return binding.root
    }
    
    override fun onViewCreated(
        v: android.view.View,
        savedInstanceState: Bundle?
    )
    {
        super.onViewCreated(v, savedInstanceState)
        Log.d(TAG, "🎬 HomeFragment.onViewCreated")
        // The tab listener is registered before the observers, so it is already in place when the
        // first tab list creates the tabs.
        setupViews()
        setupTabLayout()
        observeViewModel()
        observeDataSourceChanges()
    }
    
    private fun setupViews()
    {
        // 预加载相邻页面
        binding.viewPager.offscreenPageLimit = 1
    }
    
    private fun setupTabLayout()
    {
        // Tab 选中动画
        binding.tabLayout.addOnTabSelectedListener(object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener
        {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab?)
            {
                tab?.let { animateTabSelection(it, true) }
            }
            
            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab?)
            {
                tab?.let { animateTabSelection(it, false) }
            }
            
            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab?)
            {
            }
        })
    }
    
    private fun animateTabSelection(
        tab: com.google.android.material.tabs.TabLayout.Tab,
        isSelected: Boolean
    )
    {
        val customView =
            tab.view ?: return
        // Looks up the Material tab's built-in text view by id; if that view is absent, the null
        // result skips all the animations.
        val textView = customView.findViewById<TextView>(com.google.android.material.R.id.text)
        
        textView?.let { tv ->
            // 字体大小动画
            val sizeAnimator = ValueAnimator.ofFloat(
                if (isSelected) 15f else 16f,
                if (isSelected) 16f else 15f
            ).apply {
                duration = 200L
                addUpdateListener { animator ->
                    val value =
                        animator.animatedValue as Float
                    tv.textSize = value
                }
            }
            sizeAnimator.start()
            
            // 字重变化
            val typeface =
                if (isSelected)
                {
                    android.graphics.Typeface.DEFAULT_BOLD
                }
                else
                {
                    android.graphics.Typeface.DEFAULT
                }
            tv.typeface = typeface
            
            // 缩放动画
            customView.animate()
                .scaleX(if (isSelected) 1.05f else 1f)
                .scaleY(if (isSelected) 1.05f else 1f)
                .setDuration(200L)
                .start()
        }
    }
    
    private fun observeViewModel()
    {
        // 观察 Tab 配置
        vm.topTabs.observe(viewLifecycleOwner) { list ->
            if (_binding == null) return@observe
            Log.d(
                TAG,
                "📋 topTabs 更新, Tab数量: ${list.size}"
            )
            tabs = list
            rebuildViewPager()
        }
        
        // 观察加载状态
        vm.loadingState.observe(viewLifecycleOwner) { state ->
            when (state)
            {
                is HomeViewModel.LoadingState.LOADING ->
                {
                    Log.d(TAG, "⏳ 加载中...")
                }
                
                is HomeViewModel.LoadingState.SUCCESS ->
                {
                    Log.d(TAG, "✅ 加载成功")
                }
                
                is HomeViewModel.LoadingState.ERROR ->
                {
                    Log.e(TAG, "❌ 加载失败")
                }
            }
        }
        
        // 观察错误消息，非空时以 Toast 提示
        vm.errorMessage.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrEmpty() && isAdded)
            {
                Toast.makeText(
                    requireContext(),
                    message,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
    
    private fun observeDataSourceChanges()
    {
        // 监听数据源变更通知
        dataSourceViewModel.dataSourceChanged.observe(viewLifecycleOwner) { timestamp ->
            Log.d(
                TAG,
                "========================================"
            )
            Log.d(
                TAG,
                "📡 HomeFragment 收到数据源变更通知！(via ViewModel)"
            )
            Log.d(
                TAG,
                "时间戳: $timestamp"
            )
            Log.d(
                TAG,
                "当前状态: isAdded=$isAdded, binding=${_binding != null}"
            )
            Log.d(
                TAG,
                "========================================"
            )
            
            // 检查 Fragment 状态
            if (_binding == null || !isAdded)
            {
                Log.w(
                    TAG,
                    "⚠️ Fragment 未就绪，跳过刷新"
                )
                return@observe
            }
            
            Toast.makeText(
                requireContext(),
                "正在刷新分类...",
                Toast.LENGTH_SHORT
            ).show()
            
            // 清除缓存并刷新
            vm.invalidateCache()
            // Invalidation is called before the refresh request, and any new tab list the refresh
            // produces arrives through the topTabs observer, which rebuilds the pager.
            vm.refreshCategories()
            
            Log.d(
                TAG,
                "✅ 已触发 ViewModel 刷新"
            )
        }
    }
    
    /**
     * Detaches the old mediator, clears the tabs and installs a brand-new adapter, so every page
     * fragment is recreated rather than diffed. A new mediator then adds one tab per adapter item
     * and titles it from `tabs[pos]`, and the pager jumps to page 0 with no smooth scroll. An
     * empty list gives zero tabs and pages.
     */
    private fun rebuildViewPager()
    {
        if (_binding == null)
        {
            Log.w(TAG, "⚠️ rebuildViewPager: binding is null")
            return
        }
        Log.d(TAG, "🔄 rebuildViewPager 开始")
        
        // 先 detach 旧的 mediator
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        
        // 清空 TabLayout 的所有 Tab（确保干净）
        binding.tabLayout.removeAllTabs()
        
        // 创建新的 adapter
        pagerAdapter = TabPagerAdapter()
        binding.viewPager.adapter = pagerAdapter
        
        // 绑定 TabLayout 和 ViewPager2
        tabLayoutMediator = TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab, pos ->
            tab.text = tabs[pos].title
        }.also { it.attach() }
        
        // 跳转到第一个 tab
        binding.viewPager.setCurrentItem(
            0,
            false
        )
        Log.d(TAG, "✅ rebuildViewPager 完成")
    }
    
    override fun onDestroyView()
    {
        super.onDestroyView()
        Log.d(
            TAG,
            "🗑️ HomeFragment.onDestroyView"
        )
        // 彻底清理 ViewPager2
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        binding.viewPager.adapter = null
        pagerAdapter = null
        _binding = null
    }
    
    /**
     * An inner class, so each call reads the fragment's current `tabs` list. Because it is built
     * from this fragment, it hosts the pages in this fragment's child FragmentManager.
     */
    private inner class TabPagerAdapter : FragmentStateAdapter(this@HomeFragment)
    {
        
        override fun getItemCount() = tabs.size
        
        override fun createFragment(position: Int): Fragment
        {
            val tab = tabs[position]
            Log.d(
                TAG,
                "🆕 创建Fragment: ${tab.title}"
            )
            // The recommend tab gets the recommend page, and every other tab needs a non-null
            // typeId, or `!!` throws a NullPointerException.
            return if (tab.isRecommend)
            {
                HomeRecommendFragment.newInstance()
            }
            else
            {
                HomeCategoryFragment.newInstance(
                    tab.typeId!!,
                    tab.title
                )
            }
        }
        
        /**
         * Each item id comes from the tab's hashCode, so a tab with the same hash keeps its id
         * across lists, and FragmentStateAdapter can match saved page state to it.
         */
        override fun getItemId(position: Int): Long =
            tabs[position].hashCode().toLong()
        
        override fun containsItem(itemId: Long): Boolean
        {
            // Uses the same hashCode rule as getItemId, so an id counts as present only while some
            // current tab produces it.
            return tabs.any { it.hashCode().toLong() == itemId }
        }
    }
}
