/*
 * Stand-in for the download engine (com.cyvolio.downloadlib, a native engine), written from the app's callers
 * only. It really downloads http(s) URLs, each task on its own thread (HttpURLConnection, resuming with a Range
 * request after stopTask/startTask), into the given folder under the given file name, and reports sizes, speed
 * and status through XLTaskInfo. Magnet, torrent, ed2k and other tasks are created in the failed status (3).
 * Tasks live in memory; getTaskInfo of an unknown task throws.
 */
package com.cyvolio.downloadlib;

import android.content.Context;
import android.net.Uri;
import com.cyvolio.downloadlib.parameter.TorrentInfo;
import com.cyvolio.downloadlib.parameter.XLTaskInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class XLTaskHelper {
    private static XLTaskHelper instance;
    private final Map<Long, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    private static class Task {
        final String url;
        final File file;
        final XLTaskInfo info = new XLTaskInfo();
        volatile int run;

        Task(String url, File file) {
            this.url = url;
            this.file = file;
        }
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new XLTaskHelper();
    }

    /** Null until init. */
    public static XLTaskHelper instance() {
        return instance;
    }

    public long addThunderTask(String url, String savePath, String fileName) {
        long id = add(url, new File(savePath, fileName));
        if (url.startsWith("http://") || url.startsWith("https://")) startTask(id);
        return id;
    }

    public long addMagnetTask(String url, String savePath, String fileName) {
        return add(url, new File(savePath, fileName));
    }

    public long addTorrentTask(String torrentPath, String savePath, int index) {
        return add(torrentPath, new File(savePath));
    }

    private long add(String url, File file) {
        long id = nextId.getAndIncrement();
        Task task = new Task(url, file);
        task.info.mTaskStatus = 3;
        tasks.put(id, task);
        return id;
    }

    public XLTaskInfo getTaskInfo(long taskId) {
        return task(taskId).info;
    }

    private Task task(long taskId) {
        Task task = tasks.get(taskId);
        if (task == null) throw new IllegalArgumentException("no task " + taskId);
        return task;
    }

    /** (Re)starts an http(s) task that is stopped or failed; false for other tasks. */
    public boolean startTask(long taskId) {
        Task task = task(taskId);
        if (!task.url.startsWith("http://") && !task.url.startsWith("https://")) return false;
        if (task.info.mTaskStatus == 1 || task.info.mTaskStatus == 2) return true;
        int run = ++task.run;
        task.info.mTaskStatus = 1;
        new Thread(() -> download(task, run), "download-" + taskId).start();
        return true;
    }

    public void stopTask(long taskId) {
        Task task = task(taskId);
        task.run++;
        if (task.info.mTaskStatus == 1) task.info.mTaskStatus = 0;
        task.info.mDownloadSpeed = 0;
    }

    public void removeTask(long taskId) {
        Task task = tasks.remove(taskId);
        if (task != null) task.run++;
    }

    /** Removes the task and deletes its file: the given path, or the task's file when the path is its folder. */
    public void deleteTask(long taskId, String path) {
        Task task = tasks.get(taskId);
        removeTask(taskId);
        File file = new File(path);
        if (file.isDirectory() && task != null) file = new File(file, task.file.getName());
        if (file.isFile()) file.delete();
    }

    /** The file name of the URL's last path segment, cleaned; "" when the URL names no file. */
    public String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null || name.isEmpty() ? "" : ClearFileNameUtils.clearName(name);
    }

    /** No proxy here: a local file plays from its own file URL; null when it does not exist. */
    public String getLoclUrl(String filePath) {
        File file = new File(filePath);
        return file.exists() ? Uri.fromFile(file).toString() : null;
    }

    public TorrentInfo getTorrentInfo(String torrentPath) {
        TorrentInfo info = new TorrentInfo();
        XLDownloadManager.getInstance().getTorrentInfo(torrentPath, info);
        return info;
    }

    private void download(Task task, int run) {
        XLTaskInfo info = task.info;
        HttpURLConnection connection = null;
        try {
            task.file.getParentFile().mkdirs();
            long have = task.file.isFile() ? task.file.length() : 0;
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            if (have > 0) connection.setRequestProperty("Range", "bytes=" + have + "-");
            int code = connection.getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code);
            if (code != HttpURLConnection.HTTP_PARTIAL) have = 0;
            long length = connection.getContentLengthLong();
            info.mFileSize = length < 0 ? 0 : have + length;
            info.mDownloadSize = have;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(task.file, have > 0)) {
                byte[] buffer = new byte[64 * 1024];
                long windowStart = System.nanoTime(), windowBytes = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (task.run != run) return;
                    out.write(buffer, 0, n);
                    info.mDownloadSize += n;
                    windowBytes += n;
                    long elapsed = System.nanoTime() - windowStart;
                    if (elapsed >= 500_000_000L) {
                        info.mDownloadSpeed = windowBytes * 1_000_000_000L / elapsed;
                        windowStart = System.nanoTime();
                        windowBytes = 0;
                    }
                }
            }
            if (task.run != run) return;
            info.mFileSize = info.mDownloadSize;
            info.mDownloadSpeed = 0;
            info.mTaskStatus = 2;
        } catch (IOException | RuntimeException e) {
            if (task.run != run) return;
            info.mDownloadSpeed = 0;
            info.mTaskStatus = 3;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
