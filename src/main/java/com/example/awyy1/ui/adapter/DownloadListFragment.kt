/*
 * Shows one tab of download records, either in progress or completed, chosen by the type argument
 * that newInstance stores. onCreate reads the type and takes UserDataManager from the App, and
 * onCreateView finds the list and the empty view. loadData runs after view creation, on every
 * resume and after each action; it queries the manager and either shows the empty view or installs
 * a new adapter. Tapping a record opens a dialog chosen by its status, whose options can open the
 * file in another app through FileProvider or delete both the file and its record.
 */
package com.example.awyy1.ui.adapter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.data.model.DownloadRecordItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.io.File

/**
 * 下载列表Fragment
 */
class DownloadListFragment : Fragment() {

    /**
     * Both views are assigned in onCreateView; loadData runs only from onViewCreated, onResume and
     * dialog actions, all of which come after that.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: View
    private var listType: Int = TYPE_DOWNLOADING
    private lateinit var userDataManager: UserDataManager

    companion object {
        private const val ARG_TYPE = "type"
        const val TYPE_DOWNLOADING = 0
        const val TYPE_COMPLETED = 1

        /**
         * The type travels in the arguments bundle, so it is kept when the system recreates the
         * fragment.
         */
        fun newInstance(type: Int): DownloadListFragment {
            return DownloadListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key fall back to TYPE_DOWNLOADING. Any other number
        // reaches the else branch of loadData and shows the empty view.
        listType = arguments?.getInt(ARG_TYPE, TYPE_DOWNLOADING) ?: TYPE_DOWNLOADING
        // 从App获取UserDataManager
        val app = requireActivity().application as App
        userDataManager = app.userDataManager
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_download_list, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        emptyView = view.findViewById(R.id.emptyView)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 设置RecyclerView
        setupRecyclerView()
        
        // 加载数据
        loadData()
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // Each call reads the current records again, so changes made elsewhere appear on the next
        // load.
        val records = when (listType) {
            TYPE_DOWNLOADING -> userDataManager.getDownloadingRecords()
            TYPE_COMPLETED -> userDataManager.getCompletedRecords()
            else -> emptyList()
        }

        if (records.isEmpty()) {
            showEmptyView()
        } else {
            showContentView(records)
        }
    }

    /**
     * 显示空视图
     */
    private fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    /**
     * 显示内容视图
     */
    private fun showContentView(records: List<DownloadRecordItem>) {
        emptyView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE

        // 创建适配器
        val adapter = DownloadRecordAdapter(
            records = records.toMutableList(),
            onItemClick = { record ->
                handleRecordClick(record)
            }
        )
        recyclerView.adapter = adapter
    }

    /**
     * 处理记录点击
     */
    private fun handleRecordClick(record: com.example.awyy1.data.model.DownloadRecordItem) {
        // Status values other than 0, 1 and 2 open no dialog.
        when (record.status) {
            0 -> { // 下载中 - 显示进度对话框
                showDownloadingOptions(record)
            }
            1 -> { // 已完成 - 显示播放选项
                showCompletedOptions(record)
            }
            2 -> { // 失败 - 显示重试选项
                showFailedOptions(record)
            }
        }
    }

    /**
     * 显示下载中选项
     */
    private fun showDownloadingOptions(record: com.example.awyy1.data.model.DownloadRecordItem) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("下载中")
            .setMessage("${record.title}\n进度: ${record.progress}%")
            .setPositiveButton("取消下载") { _, _ ->
                cancelDownload(record)
            }
            .setNegativeButton("关闭", null)
            .show()
    }

    /**
     * 显示已完成选项
     */
    private fun showCompletedOptions(record: com.example.awyy1.data.model.DownloadRecordItem) {
        // The file is checked before the menu appears, so a file that is gone shows a toast
        // instead of offering play or delete.
        val file = File(record.filePath)
        if (!file.exists()) {
            Toast.makeText(requireContext(), "文件不存在", Toast.LENGTH_SHORT).show()
            return
        }

        // The index passed to the click handler means different actions for the two arrays: for
        // M3U8, 0 is built-in, 1 is system and 2 is delete; for the rest, 0 is system and 1 is
        // delete. The arrays and the index checks below must change together.
        val options = if (record.isM3u8) {
            arrayOf("使用内置播放器", "使用系统播放器", "删除")
        } else {
            arrayOf("使用系统播放器", "删除")
        }

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(record.title)
            .setItems(options) { _, which ->
                if (record.isM3u8 && which == 0) {
                    // M3U8 使用内置播放器
                    playWithBuiltInPlayer(record)
                } else if (!record.isM3u8 && which == 0 || record.isM3u8 && which == 1) {
                    // 使用系统播放器
                    playWithSystemPlayer(record)
                } else {
                    // 删除
                    deleteDownload(record)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * 显示失败选项
     */
    private fun showFailedOptions(record: com.example.awyy1.data.model.DownloadRecordItem) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("下载失败")
            .setMessage(record.title)
            .setPositiveButton("重新下载") { _, _ ->
                retryDownload(record)
            }
            .setNegativeButton("删除记录") { _, _ ->
                deleteDownload(record)
            }
            .setNeutralButton("取消", null)
            .show()
    }

    /**
     * 使用内置播放器播放（暂未实现）
     */
    private fun playWithBuiltInPlayer(record: com.example.awyy1.data.model.DownloadRecordItem) {
    }

    /**
     * 使用系统播放器播放
     */
    private fun playWithSystemPlayer(record: com.example.awyy1.data.model.DownloadRecordItem) {
        try {
            // The file is checked again because it may have been removed after the menu was
            // opened.
            val file = File(record.filePath)
            if (!file.exists()) {
                Toast.makeText(requireContext(), "文件不存在", Toast.LENGTH_SHORT).show()
                return
            }

            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // declared for the app; a file outside its configured paths throws
            // IllegalArgumentException, which the catch below turns into a toast.
            val uri = FileProvider.getUriForFile(
                requireContext(),
                "${requireContext().packageName}.fileprovider",
                file
            )

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "video/*")
                // The read grant lets the receiving player open the content URI even though it has
                // no access to this app's files.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // Starting an intent with no matching activity would throw ActivityNotFoundException,
            // so a toast is shown in that case.
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                startActivity(intent)
            } else {
                Toast.makeText(requireContext(), "没有找到可用的播放器", Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {
            // Any exception from building the URI or starting the player ends up here, and its
            // message is shown to the user.
            Toast.makeText(requireContext(), "播放失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 取消下载
     */
    private fun cancelDownload(record: com.example.awyy1.data.model.DownloadRecordItem) {
        // TODO: 实现取消下载逻辑
        Toast.makeText(requireContext(), "已取消下载", Toast.LENGTH_SHORT).show()
        loadData() // 刷新列表
    }

    /**
     * 重新下载
     */
    private fun retryDownload(record: com.example.awyy1.data.model.DownloadRecordItem) {
        // TODO: 实现重新下载逻辑
        Toast.makeText(requireContext(), "已重新添加到下载队列", Toast.LENGTH_SHORT).show()
        loadData() // 刷新列表
    }

    /**
     * 删除下载
     */
    private fun deleteDownload(record: com.example.awyy1.data.model.DownloadRecordItem) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("确认删除")
            .setMessage("确定要删除《${record.title}》吗？\n文件将被永久删除")
            .setPositiveButton("删除") { _, _ ->
                // 删除文件
                val file = File(record.filePath)
                // The file is removed before the record; a missing file is skipped and the record
                // is still deleted by contentId.
                if (file.exists()) {
                    file.delete()
                }
                
                // 删除记录
                userDataManager.deleteDownloadRecord(record.contentId)
                
                Toast.makeText(requireContext(), "已删除", Toast.LENGTH_SHORT).show()
                // Reloading drops the deleted row, and if it was the last one the empty view is
                // shown.
                loadData() // 刷新列表
            }
            .setNegativeButton("取消", null)
            .show()
    }

    override fun onResume() {
        // On first display this runs right after the load in onViewCreated, so data loads twice;
        // later it picks up changes made while the fragment was off screen.
        super.onResume()
        // 刷新数据
        loadData()
    }
}
