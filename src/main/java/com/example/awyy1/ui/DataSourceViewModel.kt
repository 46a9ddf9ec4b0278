/*
 * Holds a LiveData whose value is the time of the latest data-source change, so observers sharing
 * this ViewModel learn when to reload.
 */
package com.example.awyy1.ui

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DataSourceViewModel : ViewModel() {
    
    // 数据源变更通知（值为变更时的时间戳）
    private val _dataSourceChanged = MutableLiveData<Long>()
    val dataSourceChanged: LiveData<Long> = _dataSourceChanged
    
    /**
     * 通知数据源已变更
     */
    fun notifyDataSourceChanged() {
        val timestamp = System.currentTimeMillis()
        // setValue must run on the main thread; MainActivity calls this from its local broadcast
        // receiver.
        _dataSourceChanged.value = timestamp
        Log.d("DataSourceViewModel", "📢 发送数据源变更通知: $timestamp")
    }
}
