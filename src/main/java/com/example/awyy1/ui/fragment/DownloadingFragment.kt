/*
 * Lists every download record that has not finished and keeps the list current while the fragment
 * is resumed. A main-looper handler reposts refreshTask every second from onResume until onPause
 * removes it, so the loop stops before onDestroyView clears the binding. The adapter starts empty
 * in onViewCreated, and its first rows arrive on the first tick. Tapping a row opens a dialog that
 * sends pause, resume, torrent restart or cancel to the download manager by contentId. Each action
 * then reloads the list at once instead of waiting for the next tick.
 */
package com.example.awyy1.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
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

/**
 * 下载中 - 进行中、暂停和失败的下载列表
 */
class DownloadingFragment : Fragment() {

    private var _binding: FragmentDownloadListBinding? = null
    /**
     * Throws if views are touched before onCreateView or after onDestroyView, so any view access
     * has to stay inside that window.
     */
    private val binding get() = _binding ?: throw IllegalStateException("Binding is null")
    private lateinit var adapter: DownloadRecordAdapter

    /**
     * Bound to the main looper, so the refresh and its view updates run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 可见期间每秒刷新一次：先让下载管理器把引擎的进度写入记录，再重读列表。
     */
    private val refreshTask = object : Runnable {
        override fun run() {
            loadDownloadingRecords()
            // The task re-posts itself, so one post in onResume keeps a one-second chain running
            // until removeCallbacks breaks it.
            handler.postDelayed(this, 1000)
        }
    }

    private val app get() = requireActivity().application as App

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentDownloadListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = DownloadRecordAdapter(
            records = emptyList(),
            onItemClick = { record -> showOptions(record) },
            onPlayWhileDownloading = { record ->
                startActivity(PlayerActivity.intentForLocalWhileDownloading(requireContext(), record.title, record.filePath))
            }
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
    }

    private fun loadDownloadingRecords() {
        app.getVideoDownloadManager().updateAllProgressV2()
        // 已完成（1）的记录在“已下载”页，其余（0 下载中，2 失败，3 暂停）都在这里
        val records = app.getUserDataManager().getDownloadRecords().filter { it.status != 1 }
        adapter.updateData(records)
        // The empty view and the list always get opposite visibility from the same
        // records.isEmpty() check.
        binding.emptyView.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (records.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 下载中可暂停，暂停或失败的可继续（种子任务重新选择文件），都可取消。
     */
    private fun showOptions(record: DownloadRecordItem) {
        val manager = app.getVideoDownloadManager()
        // Status 2 (failed) is labelled as a re-download, and any other non-running status (such
        // as 3, paused) as continue.
        val resumeLabel = if (record.status == 2) "重新下载" else "继续下载"
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(record.title)
            .setMessage("进度: ${record.progress}%")
            .setPositiveButton(if (record.status == 0) "暂停" else resumeLabel) { _, _ ->
                val ok = when {
                    // The running check comes first, so a running torrent is paused rather than
                    // restarted.
                    record.status == 0 -> manager.pauseDownloadV2(record.contentId)
                    // A task counts as a torrent only when its URL ends in ".torrent". A null URL
                    // falls through to the plain resume.
                    record.downloadUrl?.endsWith(".torrent") == true -> manager.restartTorrentTask(record.contentId)
                    else -> manager.resumeDownloadV2(record.contentId)
                }
                // A false return from the manager only shows a toast, and the list is reloaded
                // either way.
                if (!ok) Toast.makeText(requireContext(), "操作失败", Toast.LENGTH_SHORT).show()
                loadDownloadingRecords()
            }
            .setNegativeButton("取消下载") { _, _ ->
                manager.cancelDownloadV2(record.contentId)
                // Whatever cancelDownloadV2 returns is not checked, and the list is reloaded
                // straight away so the row disappears or updates without waiting a second.
                loadDownloadingRecords()
            }
            .setNeutralButton("关闭", null)
            .show()
    }

    override fun onResume() {
        super.onResume()
        handler.post(refreshTask)
    }

    override fun onPause() {
        super.onPause()
        // Stops the refresh chain whenever the fragment leaves the foreground. Without this, ticks
        // would keep hitting the manager and could reach a null binding after onDestroyView.
        handler.removeCallbacks(refreshTask)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
