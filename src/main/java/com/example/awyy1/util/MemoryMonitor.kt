/*
 * Listens for Android memory callbacks and answers them by clearing Glide caches, requesting
 * garbage collection and logging heap and system memory figures. Registration happens in the
 * constructor, so creating an instance is enough to start receiving callbacks, and unregister must
 * be called with the same context to stop them. onTrimMemory maps each trim level either to a
 * partial clear (memory cache only) or to a full cleanup (memory and disk cache, GC and a status
 * log), then logs the status again. isLowMemory and getAvailableMemoryMB query ActivityManager
 * directly and fall back to false or 0 on error.
 */
package com.example.awyy1.util

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import com.bumptech.glide.Glide

/**
 * 内存监控工具类
 * 
 * 功能：
 * 1. 监听系统内存压力
 * 2. 自动清理图片缓存
 * 3. 记录内存状态日志
 */
class MemoryMonitor(private val context: Context) : ComponentCallbacks2 {
    
    companion object {
        private const val TAG = "MemoryMonitor"
        /**
         * Compared with the heap's free MB in logMemoryStatus only to emit a warning; it never
         * triggers a cleanup.
         */
        private const val LOW_MEMORY_THRESHOLD_MB = 100 // 低内存阈值（MB）
    }
    
    init {
        // The context holds this callback from now on, which keeps the monitor reachable until
        // unregister runs.
        context.registerComponentCallbacks(this)
        Log.d(TAG, "✅ 内存监控器已启动")
    }
    
    /**
     * 系统内存不足时回调
     */
    override fun onLowMemory() {
        Log.w(TAG, "⚠️ 系统低内存警告！")
        performMemoryCleanup("系统低内存")
    }
    
    /**
     * 内存修剪回调
     */
    override fun onTrimMemory(level: Int) {
        Log.d(TAG, "内存修剪级别: $level")
        
        // Levels not listed here do no cleanup but still reach the status log below. For a full
        // cleanup, the status is logged twice: once inside performMemoryCleanup and once after
        // this when.
        when (level) {
            // UI已隐藏，释放UI资源
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> {
                Log.d(TAG, "UI已隐藏，释放UI资源")
                clearImageCache(partial = true)
            }
            
            // 运行中 - 中等内存不足
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> {
                Log.w(TAG, "⚠️ 内存不足（运行中-中等）")
                clearImageCache(partial = true)
            }
            
            // 运行中 - 低内存
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> {
                Log.w(TAG, "⚠️ 内存严重不足（运行中-低）")
                performMemoryCleanup("运行中低内存")
            }
            
            // 运行中 - 极低内存
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> {
                Log.e(TAG, "❌ 内存极度不足（运行中-危险）")
                performMemoryCleanup("运行中危险级低内存")
            }
            
            // 后台运行 - 内存不足
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
            ComponentCallbacks2.TRIM_MEMORY_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                Log.w(TAG, "⚠️ 后台内存不足（级别$level）")
                performMemoryCleanup("后台低内存")
            }
        }
        
        // 记录当前内存状态
        logMemoryStatus()
    }
    
    /**
     * 执行内存清理
     */
    private fun performMemoryCleanup(reason: String) {
        Log.d(TAG, "========== 开始内存清理: $reason ==========")
        
        // Each step already catches its own exceptions, so a failure in one step does not stop the
        // later ones.
        try {
            // 1. 清理图片缓存
            clearImageCache(partial = false)
            
            // 2. 建议GC
            suggestGC()
            
            // 3. 记录清理后的内存状态
            logMemoryStatus()
            
            Log.d(TAG, "✅ 内存清理完成")
        } catch (e: Exception) {
            Log.e(TAG, "❌ 内存清理失败", e)
        }
    }
    
    /**
     * 清理图片缓存
     * @param partial true=部分清理（只清理内存缓存），false=完全清理
     */
    private fun clearImageCache(partial: Boolean) {
        try {
            if (partial) {
                // 部分清理：只清理Glide内存缓存
                Glide.get(context).clearMemory()
                Log.d(TAG, "✅ 已清理 Glide 内存缓存")
            } else {
                // 完全清理：清理内存和磁盘缓存
                Glide.get(context).clearMemory()
                // 磁盘缓存清理在后台线程执行
                Thread {
                    Glide.get(context).clearDiskCache()
                    Log.d(TAG, "✅ 已清理 Glide 磁盘缓存")
                }.start()
                Log.d(TAG, "✅ 已清理 Glide 内存缓存")
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ 清理图片缓存失败", e)
        }
    }
    
    /**
     * 建议系统执行GC
     */
    private fun suggestGC() {
        try {
            System.gc()
            Runtime.getRuntime().gc()
            Log.d(TAG, "✅ 已建议系统执行 GC")
        } catch (e: Exception) {
            Log.e(TAG, "❌ 执行 GC 失败", e)
        }
    }
    
    /**
     * 记录当前内存状态
     */
    fun logMemoryStatus() {
        try {
            val runtime = Runtime.getRuntime()
            
            // VM内存
            val maxMemory = runtime.maxMemory() / 1024 / 1024 // MB
            val totalMemory = runtime.totalMemory() / 1024 / 1024 // MB
            val freeMemory = runtime.freeMemory() / 1024 / 1024 // MB
            val usedMemory = totalMemory - freeMemory // MB
            
            // 系统内存
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memInfo)
            val availMemory = memInfo.availMem / 1024 / 1024 // MB
            val isLowMem = memInfo.lowMemory
            
            Log.i(TAG, "========== 内存状态 ==========")
            Log.i(TAG, "最大内存: ${maxMemory}MB")
            Log.i(TAG, "已用内存: ${usedMemory}MB")
            Log.i(TAG, "剩余内存: ${freeMemory}MB")
            // Percentage of the maximum heap; for example, 64 MB used of a 256 MB maximum logs
            // 25%.
            Log.i(TAG, "使用率: ${(usedMemory * 100 / maxMemory)}%")
            Log.i(TAG, "系统可用: ${availMemory}MB")
            Log.i(TAG, "低内存: $isLowMem")
            Log.i(TAG, "=============================")
            
            // 警告
            if (freeMemory < LOW_MEMORY_THRESHOLD_MB) {
                Log.w(TAG, "⚠️ 剩余内存不足 ${LOW_MEMORY_THRESHOLD_MB}MB！")
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "❌ 记录内存状态失败", e)
        }
    }
    
    /**
     * 配置变化回调
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // 不需要处理
    }
    
    /**
     * 检查是否低内存
     */
    fun isLowMemory(): Boolean {
        return try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memInfo)
            memInfo.lowMemory
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 获取可用内存（MB）
     */
    fun getAvailableMemoryMB(): Long {
        return try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memInfo)
            memInfo.availMem / 1024 / 1024
        } catch (e: Exception) {
            // Returns 0 when the ActivityManager query throws.
            0
        }
    }
    
    /**
     * 注销监听器
     */
    fun unregister() {
        try {
            // Must be called on the same context registered in init; after this, the monitor
            // receives no more callbacks.
            context.unregisterComponentCallbacks(this)
            Log.d(TAG, "✅ 内存监控器已注销")
        } catch (e: Exception) {
            Log.e(TAG, "❌ 注销监控器失败", e)
        }
    }
}
