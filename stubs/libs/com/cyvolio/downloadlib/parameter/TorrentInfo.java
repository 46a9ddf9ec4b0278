/*
 * Stand-in for the download engine's torrent description (com.cyvolio.downloadlib), written from the app's
 * callers only: the files of a torrent (none when it could not be read).
 */
package com.cyvolio.downloadlib.parameter;

public class TorrentInfo {
    public TorrentFileInfo[] mSubFileInfo = new TorrentFileInfo[0];
}
