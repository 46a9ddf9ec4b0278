/*
 * An (index, name) callback that logs the file picked inside a torrent and starts that file's
 * download through the manager.
 */
package com.example.awyy1.download

import android.util.Log

/**
 * Torrent 子文件选择回调（用于 magnet 链接）
 */
private class TorrentSubFileChooser(
    private val manager: ThunderDownloadManager,
    private val torrentPath: String,
    private val title: String,
    private val contentId: String,
    private val magnetTaskId: Long
) : (Int, String) -> Unit {
    override fun invoke(fileIndex: Int, fileName: String) {
        Log.d("ThunderDownloadManager", "✅ 用户选择: fileIndex=$fileIndex, fileName=$fileName")
        // Unlike the local-file chooser, this passes magnetTaskId rather than a task-added
        // callback.
        manager.startTorrentSubFileDownload(torrentPath, fileIndex, fileName, title, contentId, magnetTaskId)
    }
}
