/*
 * Shows the completed download records from the app's userDataManager in a list, plays a record's
 * local file in PlayerActivity, and deletes a record and its file after the user confirms. The
 * list is loaded after the view is created, again in each onResume, and after every deletion. Each
 * load also switches between the empty view and the list. The binding exists only between
 * onCreateView and onDestroyView, so every method that touches the views depends on that window.
 */
package com.example.awyy1.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.awyy1.App
import com.example.awyy1.data.model.DownloadRecordItem
import com.example.awyy1.databinding.FragmentDownloadListBinding
import com.example.awyy1.ui.adapter.DownloadRecordAdapter
import com.example.awyy1.ui.player.PlayerActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File

/**
 * 已下载 - 已完成的下载列表
 */
class CompletedFragment : Fragment() {

    private var _binding: FragmentDownloadListBinding? = null
    /**
     * Reading this outside the onCreateView to onDestroyView window throws IllegalStateException
     * instead of returning null.
     */
    private val binding get() = _binding ?: throw IllegalStateException("Binding is null")
    private lateinit var adapter: DownloadRecordAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentDownloadListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        loadCompletedRecords()
    }

    private fun setupRecyclerView() {
        // The adapter starts empty and is filled by loadCompletedRecords. Both a row tap and the
        // play button go to playVideo.
        adapter = DownloadRecordAdapter(
            records = emptyList(),
            onPlay = { record -> playVideo(record) },
            onDelete = { record -> showDeleteConfirmation(record) },
            onItemClick = { record -> playVideo(record) }
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
    }

    private fun loadCompletedRecords() {
        val app = requireActivity().application as App
        val records = app.userDataManager.getCompletedRecords()
        adapter.updateData(records)

        // When records is empty, for example after the last record is deleted, the list is hidden
        // and the empty view is shown instead.
        if (records.isEmpty()) {
            binding.emptyView.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        } else {
            binding.emptyView.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    private fun playVideo(record: DownloadRecordItem) {
        try {
            val file = File(record.filePath)
            // A missing file produces a toast and no player launch.
            if (!file.exists()) {
                Toast.makeText(requireContext(), "文件不存在", Toast.LENGTH_SHORT).show()
                return
            }

            val intent = PlayerActivity.intentForLocal(
                context = requireContext(),
                title = record.title,
                filePath = record.filePath
            )
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "播放失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showDeleteConfirmation(record: DownloadRecordItem) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("确认删除")
            .setMessage("确定要删除《${record.title}》吗？\n\n文件将被永久删除")
            .setPositiveButton("删除") { _, _ ->
                deleteDownload(record)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun deleteDownload(record: DownloadRecordItem) {
        val app = requireActivity().application as App
        
        // 删除本地文件
        val file = File(record.filePath)
        // If the file is already gone, this is skipped, and the record is still removed and the
        // list refreshed.
        if (file.exists()) {
            try {
                file.delete()
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "删除文件失败: ${e.message}", Toast.LENGTH_SHORT).show()
                // When deletion throws, the method returns early, so the record stays and the list
                // is not reloaded.
                return
            }
        }

        // 删除下载记录
        app.userDataManager.deleteDownloadRecord(record.contentId)
        
        // 刷新列表
        loadCompletedRecords()
        Toast.makeText(requireContext(), "已删除", Toast.LENGTH_SHORT).show()
    }

    /**
     * This reloads so records that finished while the fragment was hidden appear. On first display
     * it runs after onViewCreated, so the records load twice.
     */
    override fun onResume() {
        super.onResume()
        loadCompletedRecords()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here releases the views and makes later binding access throw.
        _binding = null
    }
}
