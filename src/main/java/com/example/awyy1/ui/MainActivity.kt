/*
 * Hosts the bottom-navigation shell of the app. onCreate sets edge-to-edge drawing, pads the
 * bottom nav for system bar insets, asks for legacy storage permissions and registers a local
 * receiver before wiring navigation. Each destination change is reported to the application's
 * StatisticsManager, and the bottom nav is hidden on the short-video page. A DATA_SOURCE_CHANGED
 * local broadcast is forwarded into the activity-scoped DataSourceViewModel. Stats sessions start
 * in onResume and end in onPause, and onDestroy records page exit and unregisters the receiver.
 */
package com.example.awyy1.ui

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.data.manager.StatisticsManager
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {
    /**
     * Assigned only inside setupNavigation's try block, so it can stay uninitialized; the show and
     * hide helpers check for that first.
     */
    private lateinit var bottomNav: BottomNavigationView
    private lateinit var statisticsManager: StatisticsManager
    
    // 数据源变更广播接收器
    private var dataSourceReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // ✅ 配置沉浸式模式
        setupImmersiveMode()

        // ✅ 设置底部导航栏的 insets 监听器
        setupBottomNavInsets()

        requestStoragePermissions()
        
        // ✅ 注册数据源变更广播接收器
        registerDataSourceReceiver()
        
        // Must be assigned before setupNavigation, because the destination listener calls
        // statisticsManager and can fire for the start destination as soon as it is added.
        statisticsManager = (application as App).statisticsManager
        setupNavigation()
    }

    /**
     * ✅ 注册数据源变更广播接收器
     * 在 Activity 级别注册，收到广播后通过 ViewModel 通知 Fragment
     */
    private fun registerDataSourceReceiver() {
        dataSourceReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The extras are only logged, and a missing timestamp reads as 0. Only the action
                // decides whether a refresh is sent.
                if (intent?.action == "com.example.awyy1.DATA_SOURCE_CHANGED") {
                    val sourceId = intent.getStringExtra("sourceId")
                    val sourceName = intent.getStringExtra("sourceName")
                    val timestamp = intent.getLongExtra("timestamp", 0)
                    
                    Log.d("MainActivity", "========================================")
                    Log.d("MainActivity", "📡 MainActivity 收到数据源变更广播！")
                    Log.d("MainActivity", "sourceId: $sourceId")
                    Log.d("MainActivity", "sourceName: $sourceName")
                    Log.d("MainActivity", "timestamp: $timestamp")
                    Log.d("MainActivity", "========================================")
                    
                    Toast.makeText(this@MainActivity, "正在刷新内容...", Toast.LENGTH_SHORT).show()
                    
                    // ✅ 通过 ViewModel 通知 Fragment
                    val viewModel = ViewModelProvider(this@MainActivity).get(DataSourceViewModel::class.java)
                    // With the activity as owner, any fragment that asks the activity for
                    // DataSourceViewModel gets this same instance and sees the new timestamp.
                    viewModel.notifyDataSourceChanged()
                    
                    Log.d("MainActivity", "✅ 已通过 ViewModel 通知所有 Fragment")
                }
            }
        }
        
        // 注册广播接收器
        LocalBroadcastManager.getInstance(this).registerReceiver(
            dataSourceReceiver!!,
            IntentFilter("com.example.awyy1.DATA_SOURCE_CHANGED")
        )
        
        Log.d("MainActivity", "✅ 已注册数据源变更广播接收器（Activity 级别）")
    }

    /**
     * ✅ 配置沉浸式模式：透明状态栏和导航栏，内容延伸到系统边框后
     */
    private fun setupImmersiveMode() {
        try {
            // 启用边缘到边缘模式（内容延伸到系统边框后）
            WindowCompat.setDecorFitsSystemWindows(window, false)

            // The transparent bars rely on setDecorFitsSystemWindows(false), so content shows
            // behind them. The insets listener below keeps the bottom nav clear of the navigation
            // bar.
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT

            // Android 11+ 使用新的 API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // An appearance of 0 under this mask clears the light-bar flag, so the bar icons
                // are drawn light.
                window.insetsController?.setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
                window.insetsController?.setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                )
            } else {
                // 降级方案
                window.decorView.systemUiVisibility = 
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    // On versions before R, these legacy flags give the same layout behind the
                    // status and navigation bars.
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "设置沉浸式失败", e)
        }
    }

    /**
     * ✅ 设置底部导航栏的 insets 监听器
     */
    private fun setupBottomNavInsets() {
        try {
            val bottomNavContainer = findViewById<View>(R.id.bottom_nav_container)
            // The listener sets bottom padding to the system bar inset instead of adding to it, so
            // repeated inset passes do not stack. For example, a 48px navigation bar always gives
            // 48px.
            ViewCompat.setOnApplyWindowInsetsListener(bottomNavContainer) { view, insets ->
                val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // 为底部导航栏添加与系统导航栏高度相同的 padding
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    systemBarsInsets.bottom
                )
                Log.d("MainActivity", "底部导航栏 padding: ${systemBarsInsets.bottom}px")
                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "设置底部导航栏 insets 失败", e)
        }
    }

    private fun setupNavigation() {
        try {
            // A missing or wrong-typed host fragment throws here. The catch below logs it, leaving
            // bottomNav uninitialized and no destination listener in place.
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment
                ?: throw IllegalStateException("NavHostFragment 未找到")
            
            val navController = navHostFragment.navController
            
            // 自动处理底部导航联动
            bottomNav = findViewById(R.id.bottom_nav)
            bottomNav.setupWithNavController(navController)
            
            // 添加页面切换监听，用于统计和动画
            navController.addOnDestinationChangedListener { _, destination, _ ->
                val pageName = when (destination.id) {
                    // Known destinations map to fixed page names. Any other destination uses its
                    // label, or the unknown-page text when there is no label.
                    R.id.homeFragment -> "首页"
                    R.id.shortVideoFragment -> "短视频"
                    R.id.galleryFragment -> "美图"
                    R.id.novelFragment -> "小说"
                    R.id.userCenterFragment -> "用户中心"
                    else -> destination.label?.toString() ?: "未知页面"
                }
                
                // Each destination change counts as a page entry for statistics.
                statisticsManager.onPageEnter(pageName)
                
                // 处理底部导航栏显示/隐藏动画
                if (destination.id == R.id.shortVideoFragment) {
                    hideBottomNavWithAnimation()
                } else {
                    showBottomNavWithAnimation()
                }
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "导航设置失败", e)
        }
    }

    /**
     * 隐藏底部导航栏（带动画）
     */
    private fun hideBottomNavWithAnimation() {
        if (!::bottomNav.isInitialized) return
        // Moving down by its own height slides the bar fully off screen while it fades. It is set
        // to GONE only after the 300ms animation.
        bottomNav.animate()
            .translationY(bottomNav.height.toFloat())
            .alpha(0f)
            .setDuration(300)
            .withEndAction {
                bottomNav.visibility = View.GONE
            }
            .start()
    }

    /**
     * 显示底部导航栏（带动画）
     */
    private fun showBottomNavWithAnimation() {
        if (!::bottomNav.isInitialized) return
        // The bar must be VISIBLE before animating back, because a GONE view is not drawn during
        // the slide-in.
        bottomNav.visibility = View.VISIBLE
        bottomNav.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(300)
            .start()
    }

    /**
     * Starting in onResume and ending in onPause brackets each foreground period as one session.
     */
    override fun onResume() {
        super.onResume()
        try {
            // 启动应用会话时间统计
            statisticsManager.startSession()
        } catch (e: Exception) {
            Log.e("MainActivity", "启动会话失败", e)
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // 结束应用会话时间统计
            statisticsManager.endSession()
        } catch (e: Exception) {
            Log.e("MainActivity", "结束会话失败", e)
        }
    }

    override fun onDestroy() {
        // Page exit is recorded once, when the activity is destroyed, not on each destination
        // change.
        super.onDestroy()
        try {
            // 记录页面退出
            statisticsManager.onPageExit()
        } catch (e: Exception) {
            Log.e("MainActivity", "页面退出记录失败", e)
        }
        
        // ✅ 取消注册广播接收器
        dataSourceReceiver?.let {
            try {
                // Unregistering here matches the registration in onCreate, so the receiver no
                // longer holds this destroyed activity.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
                Log.d("MainActivity", "✅ 已取消注册数据源广播接收器")
            } catch (e: Exception) {
                Log.e("MainActivity", "取消注册广播失败", e)
            }
        }
        dataSourceReceiver = null
    }

    private fun requestStoragePermissions() {
        // Both legacy storage permissions are requested with code 1001, and only below API 33;
        // newer versions request nothing here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                1001
            )
        }
    }
}
