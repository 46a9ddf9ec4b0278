/*
 * Stand-in for the download engine's manager (com.cyvolio.downloadlib), written from the app's callers only.
 * The stand-in engine reads no torrents: getTorrentInfo leaves the info empty and reports failure (-1).
 */
package com.cyvolio.downloadlib;

import com.cyvolio.downloadlib.parameter.TorrentInfo;

public class XLDownloadManager {
    private static final XLDownloadManager INSTANCE = new XLDownloadManager();

    public static XLDownloadManager getInstance() {
        return INSTANCE;
    }

    public int getTorrentInfo(String torrentPath, TorrentInfo info) {
        return -1;
    }
}
