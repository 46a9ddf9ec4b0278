/*
 * An (index, name) callback that logs the file picked inside a local torrent and starts that
 * file's download through the manager.
 */
package com.example.awyy1.download

import android.util.Log

/**
 * Torrent 文件选择回调（用于本地 torrent 文件）
 */
private class TorrentFileChooser(
    private val manager: ThunderDownloadManager,
    private val torrentFilePath: String,
    private val title: String,
    private val contentId: String,
    private val onTaskAdded: (Long) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(fileIndex: Int, fileName: String) {
        Log.d("ThunderDownloadManager", "✅ 用户选择: fileIndex=$fileIndex, fileName=$fileName")
        // Passes the picked index and name along with the stored fields, and hands onTaskAdded on
        // unchanged.
        manager.startTorrentSubFileDownloadFromLocal(torrentFilePath, fileIndex, fileName, title, contentId, onTaskAdded)
    }
}
