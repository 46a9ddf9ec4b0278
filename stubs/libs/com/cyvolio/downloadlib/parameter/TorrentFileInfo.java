/*
 * Stand-in for the download engine's torrent file entry (com.cyvolio.downloadlib), written from the app's
 * callers only.
 */
package com.cyvolio.downloadlib.parameter;

public class TorrentFileInfo {
    public String mFileName;
    public long mFileSize;
    public int mFileIndex;
    public int mRealIndex;
}
