/*
 * An (index, name) callback that rebuilds a torrent download task for an existing record once a
 * file index and a new name are picked.
 */
package com.example.awyy1.download

import com.example.awyy1.data.model.DownloadRecordItem

/**
 * Torrent 重新创建任务选择回调
 */
private class TorrentRestartChooser(
    private val manager: ThunderDownloadManager,
    private val torrentPath: String,
    private val record: DownloadRecordItem,
    private val contentId: String
) : (Int, String) -> Unit {
    override fun invoke(fileIndex: Int, newFileName: String) {
        // 重新创建任务
        manager.recreateTorrentTask(torrentPath, fileIndex, newFileName, record, contentId)
    }
}
