/*
 * Run on an executor thread, it calls the listener's onStart, then onSuccess or onError, all on
 * that thread. The connection is closed in every case, and a broken transfer deletes the partial
 * file.
 */
package com.dzbook.downloadManage.download;

import com.dzbook.database.bean.TaskInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import download.DownloadManager;

/**
 * Fetches one TaskInfo's url into its file and tells the listener how it went.
 */
public class Task implements Runnable {

    public enum DownloadError {
        /** no connection could be made or it broke off */
        NETWORK,
        /** the server answered with a status other than 200 */
        HTTP,
        /** the file could not be written */
        FILE
    }

    private final TaskInfo info;
    private final DownloadManager.DownloadListener listener;

    public Task(TaskInfo info, DownloadManager.DownloadListener listener) {
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onStart(info);
        File file = new File(info.filePath);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(info.url).openConnection();
            // getResponseCode makes the request; a non-200 status leaves the file untouched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                listener.onError(info, DownloadError.HTTP);
                return;
            }
            // Creates missing parent folders; its result is not checked, so a failure shows up as
            // FileNotFoundException below.
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports the end with -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            listener.onSuccess(info.taskId, info.url, info.filePath);
        } catch (FileNotFoundException e) {
            listener.onError(info, DownloadError.FILE);
        } catch (IOException e) {
            file.delete();
            listener.onError(info, DownloadError.NETWORK);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
