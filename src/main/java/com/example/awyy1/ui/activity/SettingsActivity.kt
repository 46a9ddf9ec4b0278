/*
 * Runs the settings screen, where the user toggles whether user content is shown and picks between
 * two data sources. Choosing a source that is not already active opens a confirmation dialog, then
 * a blocking progress dialog while ApiClient.switchDataSource runs on the IO dispatcher. On
 * success the screen sends an in-app broadcast with the new source and closes with RESULT_OK.
 * ApiClient's current data source is the shared state: updateDataSourceButtons re-reads it after
 * every outcome so the toggle group always shows the source actually in use.
 */
package com.example.awyy1.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.data.remote.DataSourceConfig
import com.example.awyy1.databinding.ActivitySettingsBinding
import com.example.awyy1.manager.SettingsManager
import com.example.awyy1.ui.DataSourceViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingsBinding
    private lateinit var settingsManager: SettingsManager
    private val dataSourceViewModel: DataSourceViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must be created before initViews, which reads the saved switch state from it.
        settingsManager = SettingsManager(this)

        initViews()
        // Runs after initViews so the toggle group starts on whichever source ApiClient reports as
        // current.
        updateDataSourceButtons()
    }

    private fun initViews() {
        // 返回按钮
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // 用户内容开关
        binding.switchUserContent.isChecked = settingsManager.isUserContentEnabled()
        // The listener is attached only after the initial isChecked is set, so restoring the saved
        // value does not write it back or show a toast.
        binding.switchUserContent.setOnCheckedChangeListener { _, isChecked ->
            settingsManager.setUserContentEnabled(isChecked)
            val message = if (isChecked) {
                "已开启用户内容显示"
            } else {
                "已关闭用户内容显示"
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            // Marks the result as changed as soon as the switch is flipped, even if the user then
            // leaves with the back button.
            setResult(RESULT_OK)
        }

        // 数据源切换按钮（确认对话框 + 重启提示）
        binding.btnSx.setOnClickListener {
            switchDataSource("source_sx")
        }

        binding.btnAw.setOnClickListener {
            switchDataSource("source_aw")
        }
    }

    /**
     * 切换数据源（重复点击无反应 + 确认对话框 + 重启提示）
     */
    private fun switchDataSource(sourceId: String) {
        // Sources are compared by id: tapping the active button returns without a dialog.
        val currentDataSource = ApiClient.getCurrentDataSource()

        Log.d("SettingsActivity", "🔄 切换数据源: ${currentDataSource.id} -> $sourceId")

        // 如果已经是当前数据源，直接返回（无反应）
        if (currentDataSource.id == sourceId) {
            Log.d("SettingsActivity", "⚠️ 已经是当前数据源")
            return  // 不显示对话框，不显示Toast
        }

        // 获取目标数据源信息
        val targetDataSource = DataSourceConfig.getDataSourceById(sourceId)
        // An id unknown to DataSourceConfig only shows a toast; the buttons are not resynced here.
        if (targetDataSource == null) {
            Log.e("SettingsActivity", "❌ 数据源不存在: $sourceId")
            Toast.makeText(this, "数据源不存在", Toast.LENGTH_SHORT).show()
            return
        }

        // 显示确认对话框
        AlertDialog.Builder(this)
            .setTitle("切换数据源")
            .setMessage("确定要切换到【${targetDataSource.name}】吗？\n切换之后需要【重启APP】哟~")
            .setPositiveButton("确定") { _, _ ->
                performDataSourceSwitch(sourceId, targetDataSource.name)
            }
            .setNegativeButton("取消") { _, _ ->
                updateDataSourceButtons()
            }
            .setOnCancelListener {
                // Cancel and dismiss both resync the buttons, because the tapped button may
                // already show as checked although ApiClient still holds the old source.
                updateDataSourceButtons()
            }
            .show()
    }

    /**
     * 执行数据源切换
     */
    private fun performDataSourceSwitch(sourceId: String, sourceName: String) {
        Log.d("SettingsActivity", "🚀 执行数据源切换: $sourceId")

        // 显示加载对话框
        val loadingDialog = ProgressDialog(this).apply {
            setMessage("正在切换数据源...")
            // Not cancelable, so the user cannot dismiss it and act on the screen while the switch
            // is still running.
            setCancelable(false)
            show()
        }

        // The coroutine is tied to the activity lifecycle and is cancelled if the activity is
        // destroyed.
        lifecycleScope.launch {
            try {
                // 在IO线程切换数据源
                val success = withContext(Dispatchers.IO) {
                    // The switch runs off the main thread, and its Boolean result picks the
                    // success or failure branch.
                    ApiClient.switchDataSource(sourceId)
                }

                if (success) {
                    withContext(Dispatchers.Main) {
                        loadingDialog.dismiss()
                        // Re-reads ApiClient so the checked button now matches the new source.
                        updateDataSourceButtons()

                        // 发送数据源变更的本地广播
                        val intent = Intent("com.example.awyy1.DATA_SOURCE_CHANGED").apply {
                            // Receivers get the id, the display name and the send time.
                            putExtra("sourceId", sourceId)
                            putExtra("sourceName", sourceName)
                            putExtra("timestamp", System.currentTimeMillis())
                        }

                        // The broadcast goes only to receivers registered in this app's process.
                        LocalBroadcastManager
                            .getInstance(this@SettingsActivity)
                            .sendBroadcast(intent)

                        Log.d("SettingsActivity", "📢 已发送数据源变更广播: $sourceId")

                        Toast.makeText(this@SettingsActivity, "已切换到【$sourceName】", Toast.LENGTH_SHORT).show()

                        // 延迟0.5秒后设置结果并关闭（让用户看到成功提示）
                        binding.root.postDelayed({
                            // Runs 500 ms after the toast, so the user sees the success message
                            // before the screen closes.
                            setResult(RESULT_OK)
                            finish()
                        }, 500)
                    }
                } else {
                    Log.e("SettingsActivity", "❌ 数据源切换失败")
                    withContext(Dispatchers.Main) {
                        loadingDialog.dismiss()
                        Toast.makeText(this@SettingsActivity, "切换失败", Toast.LENGTH_SHORT).show()
                        updateDataSourceButtons()
                    }
                }

            } catch (e: Exception) {
                // Any exception from the switch ends up here and follows the same cleanup as a
                // false result.
                Log.e("SettingsActivity", "❌ 切换异常", e)
                withContext(Dispatchers.Main) {
                    loadingDialog.dismiss()
                    Toast.makeText(this@SettingsActivity, "切换失败: ${e.message}", Toast.LENGTH_SHORT).show()
                    updateDataSourceButtons()
                }
            }
        }
    }

    /**
     * 更新数据源按钮选中状态
     */
    private fun updateDataSourceButtons() {
        val currentDataSource = ApiClient.getCurrentDataSource()

        // Any other id leaves the toggle group's checked button unchanged.
        when (currentDataSource.id) {
            "source_sx" -> binding.tgSite.check(binding.btnSx.id)
            "source_aw" -> binding.tgSite.check(binding.btnAw.id)
        }

        Log.d("SettingsActivity", "当前数据源: ${currentDataSource.name} (${currentDataSource.baseUrl})")
    }

    companion object {
        private const val TAG = "SettingsActivity"
    }
}
