/*
 * Lets the user pick one file from a torrent and returns that entry with its name.
 * showFromTorrentPath reads the torrent's metadata through the download library into a fresh
 * TorrentInfo, then calls show. show lists each sub-file with its formatted size in a
 * single-choice dialog. The chosen index lives in a local variable that the radio callback updates
 * and the confirm button reads.
 */
package com.example.awyy1.ui.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.cyvolio.downloadlib.parameter.TorrentFileInfo
import com.cyvolio.downloadlib.parameter.TorrentInfo

/**
 * 种子文件选择对话框
 */
object TorrentFileSelectDialog {

    fun show(context: Context, torrentInfo: TorrentInfo, onFileSelected: (file: TorrentFileInfo, fileName: String) -> Unit) {
        val subFileInfo = torrentInfo.mSubFileInfo
        
        // With nothing to choose, a toast replaces the dialog and onFileSelected is never called.
        if (subFileInfo.isEmpty()) {
            android.widget.Toast.makeText(context, "种子文件中没有可下载的文件", android.widget.Toast.LENGTH_SHORT).show()
            return
        }

        // 构建文件列表
        val fileNames = subFileInfo.map { file ->
            val size = android.text.format.Formatter.formatFileSize(context, file.mFileSize)
            "${file.mFileName} ($size)"
        }.toTypedArray()

        // 单选框选中状态
        var selectedIndex = 0

        // Index 0 starts checked, so confirming without tapping selects the first file. The list
        // order matches mSubFileInfo, which the index reads back from.
        AlertDialog.Builder(context)
            .setTitle("请选择要下载的文件")
            .setSingleChoiceItems(fileNames, selectedIndex) { _, which ->
                selectedIndex = which
            }
            .setPositiveButton("确定") { dialog, _ ->
                val selectedFile = torrentInfo.mSubFileInfo[selectedIndex]
                // Passes the file's own entry, whose mRealIndex the caller downloads by.
                onFileSelected(selectedFile, selectedFile.mFileName)
                dialog.dismiss()
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * 从种子文件路径读取并显示文件选择对话框
     */
    fun showFromTorrentPath(context: Context, torrentPath: String, onFileSelected: (file: TorrentFileInfo, fileName: String) -> Unit) {
        // Any exception from reading the torrent or showing the dialog becomes a toast with its
        // message, and the callback is not called.
        try {
            // 读取种子文件信息
            val torrentInfo = TorrentInfo()
            // Fills torrentInfo in place, and show then uses it as-is.
            com.cyvolio.downloadlib.XLDownloadManager.getInstance().getTorrentInfo(torrentPath, torrentInfo)
            show(context, torrentInfo, onFileSelected)
        } catch (e: Exception) {
            android.widget.Toast.makeText(context, "无法解析种子文件：${e.message}", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
