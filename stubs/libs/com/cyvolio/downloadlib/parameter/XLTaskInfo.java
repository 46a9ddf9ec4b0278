/*
 * Stand-in for the download engine's task info (com.cyvolio.downloadlib), written from the app's callers only.
 * mTaskStatus: 0 stopped, 1 downloading, 2 finished, 3 failed (the app reads 2 and 3). Sizes in bytes; a file
 * size of 0 means not known yet. Speed in bytes per second.
 */
package com.cyvolio.downloadlib.parameter;

public class XLTaskInfo {
    public volatile int mTaskStatus;
    public volatile long mFileSize;
    public volatile long mDownloadSize;
    public volatile long mDownloadSpeed;
}
