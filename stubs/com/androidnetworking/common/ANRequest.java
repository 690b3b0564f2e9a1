/* Stand-in for Fast Android Networking's ANRequest (not served here): a real HttpURLConnection download on a
   background thread into a temp file that is renamed into place; listeners run on the main thread. */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ANRequest {

    private static final int TIMEOUT_MS = 30_000;
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final String url;
    private final String dirPath;
    private final String fileName;
    /**
     * The tag only names the worker thread; nothing can cancel by it, whereas the library can
     * cancel requests by tag.
     */
    private final Object tag;
    /**
     * Stored but never read: downloads start at once on their own thread, whereas the library
     * queues requests by priority.
     */
    private final Priority priority;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadProgressListener progressListener;

    private ANRequest(DownloadBuilder builder) {
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
        this.tag = builder.tag;
        this.priority = builder.priority;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public void startDownload(DownloadListener listener) {
        // Each call starts a fresh daemon thread; the library runs downloads on its shared
        // executor.
        Thread worker = new Thread(() -> {
            ANError error = null;
            try {
                download();
            } catch (ANError e) {
                error = e;
            } catch (IOException | RuntimeException e) {
                error = new ANError(e);
            }
            final ANError failure = error;
            mainHandler.post(() -> {
                if (listener == null) {
                    return;
                }
                if (failure == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(failure);
                }
            });
        }, "ANRequest-download" + (tag != null ? "-" + tag : ""));
        worker.setDaemon(true);
        worker.start();
    }

    private void download() throws IOException, ANError {
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new ANError("Cannot create directory " + dirPath);
        }
        File target = new File(dir, fileName);
        File temp = File.createTempFile(fileName + ".tmp.", ".part", dir);
        HttpURLConnection connection = null;
        boolean done = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new ANError("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLengthLong();
            long downloaded = 0;
            long lastReport = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(temp)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        reportProgress(downloaded, total);
                    }
                }
            }
            reportProgress(downloaded, total);
            if (!temp.renameTo(target)) {
                // Some file systems refuse to rename over an existing file.
                if (!target.delete() || !temp.renameTo(target)) {
                    throw new ANError("Cannot move download into " + target);
                }
            }
            done = true;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (!done) {
                temp.delete();
            }
        }
    }

    private void reportProgress(long downloaded, long total) {
        DownloadProgressListener listener = progressListener;
        if (listener != null) {
            mainHandler.post(() -> listener.onProgress(downloaded, total));
        }
    }

    public static class DownloadBuilder {

        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
