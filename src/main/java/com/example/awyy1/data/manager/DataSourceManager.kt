/*
 * Keeps the id of the selected data source in private shared preferences and shares one instance
 * across callers. Reads turn the stored id into a DataSource through DataSourceConfig and fall
 * back to the default source when the id is unknown. Writes store a new id and, if it resolves,
 * notify every registered listener on the calling thread.
 */
package com.example.awyy1.data.manager

import android.content.Context
import android.content.SharedPreferences
import com.example.awyy1.data.remote.DataSource
import com.example.awyy1.data.remote.DataSourceConfig

/**
 * 数据源配置管理器
 * 负责管理当前选中的数据源
 */
class DataSourceManager(private val context: Context) {

    companion object {
        private const val TAG = "DataSourceManager"
        private const val PREF_NAME = "data_source_prefs"
        private const val KEY_CURRENT_SOURCE = "current_source_id"

        // 单例实例
        @Volatile
        private var instance: DataSourceManager? = null

        /**
         * 获取单例实例（使用 Context 初始化）
         */
        fun getInstance(context: Context? = null): DataSourceManager {
            // Double-checked locking. The volatile read skips the lock once an instance exists,
            // and the second check inside the lock stops two threads from each creating one. Only
            // the first call needs a Context, and the application context is stored rather than
            // the one passed in.
            return instance ?: synchronized(this) {
                instance ?: context?.let {
                    DataSourceManager(it.applicationContext)
                }?.also {
                    instance = it
                } ?: throw IllegalArgumentException("首次调用必须传入 Context")
            }
        }
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    private val listeners: MutableList<OnDataSourceChangeListener> = mutableListOf()

    /**
     * 数据源变化监听器接口
     */
    interface OnDataSourceChangeListener {
        fun onDataSourceChanged(newSource: DataSource)
    }

    /**
     * 获取当前选中的数据源 ID
     */
    fun getCurrentSourceId(): String {
        // Returns "source_sx" when nothing has been saved yet. The elvis operator covers
        // getString's nullable return type.
        return prefs.getString(KEY_CURRENT_SOURCE, "source_sx")
            ?: "source_sx"
    }

    /**
     * 获取当前选中的数据源对象
     */
    fun getCurrentDataSource(): DataSource {
        val currentId = getCurrentSourceId()
        // Any stored id that DataSourceConfig does not recognise resolves to the default source.
        return DataSourceConfig.getDataSourceById(currentId) ?: DataSourceConfig.getDefaultDataSource()
    }

    /**
     * 设置当前数据源
     * @param sourceId 数据源 ID
     */
    fun setCurrentSourceId(sourceId: String) {
        val oldId = getCurrentSourceId()
        // Setting the current id again does nothing: nothing is written and no listener fires. An
        // unrecognised id is still saved but sends no notification, and getCurrentDataSource then
        // returns the default.
        if (oldId != sourceId) {
            prefs.edit().putString(KEY_CURRENT_SOURCE, sourceId).apply()
            val newSource = DataSourceConfig.getDataSourceById(sourceId)
            if (newSource != null) {
                notifyDataSourceChanged(newSource)
            }
        }
    }

    /**
     * 添加数据源变化监听器
     */
    fun addDataSourceChangeListener(listener: OnDataSourceChangeListener) {
        // A listener that is already registered is not added again, so each one is called at most
        // once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * 移除数据源变化监听器
     */
    fun removeDataSourceChangeListener(listener: OnDataSourceChangeListener) {
        listeners.remove(listener)
    }

    /**
     * 通知数据源变化
     */
    private fun notifyDataSourceChanged(newSource: DataSource) {
        // Calls listeners in registration order, synchronously, on the thread that called
        // setCurrentSourceId.
        listeners.forEach { listener ->
            listener.onDataSourceChanged(newSource)
        }
    }
}
