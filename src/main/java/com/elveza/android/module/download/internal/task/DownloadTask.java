/*
 * Three threads touch a task: the caller (start, stop, getProgress), the worker thread started by
 * start, and the listener, whose callbacks run on that worker thread rather than the caller's. The
 * only state they share is the volatile running, loaded and total fields. setListener therefore
 * belongs before start.
 */
package com.elveza.android.module.download.internal.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file download of the download part: start fetches the address on a thread of its own into
 * a temporary file (DownloadTaskManager.createTempFile) and tells its listener it started, then
 * that it finished once the whole file is in, or that it paused when stopped or cut off.
 * getProgress is the share fetched, 0 to 1.
 */
class DownloadTask {

    interface TaskStateListener {
        void onStarted(DownloadTask task);

        void onPaused(DownloadTask task);

        void onFinished(DownloadTask task);
    }

    private final String url;
    private final String name;
    private TaskStateListener listener;
    /**
     * start and stop write this flag and the worker's read loop checks it. Being volatile, a stop
     * is seen at the loop's next check.
     */
    private volatile boolean running;
    private volatile long loaded;
    private volatile long total;

    DownloadTask(String url, String name) {
        this.url = url;
        this.name = name;
    }

    void setListener(TaskStateListener listener) {
        this.listener = listener;
    }

    float getProgress() {
        // Example: loaded 4096 of total 8192 gives 0.5. While total is still 0, or is -1 because
        // the server sent no length, progress reads 0. The min caps progress at 1 if more bytes
        // arrive than announced.
        return total > 0 ? Math.min(1f, (float) loaded / total) : 0f;
    }

    void start() {
        // The flag is set before the thread exists, so a stop that comes before the thread runs
        // makes the loop read nothing, and the task reports paused.
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStarted(DownloadTask.this);
                }
                boolean done = fetch();
                if (listener != null) {
                    if (done) {
                        listener.onFinished(DownloadTask.this);
                    } else {
                        listener.onPaused(DownloadTask.this);
                    }
                }
            }
        }, "download-" + name).start();
    }

    void stop() {
        running = false;
    }

    private boolean fetch() {
        HttpURLConnection connection = null;
        try {
            File file = DownloadTaskManager.createTempFile(name);
            // Without a temporary file the task reports paused without opening a connection.
            if (file == null) {
                return false;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            total = connection.getContentLength();
            loaded = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // The flag is checked before each read, so a stop takes effect only after the
                // current read returns. A read of -1 at end of stream also ends the loop.
                while (running && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    loaded += n;
                }
            } finally {
                in.close();
                out.close();
            }
            // When the length was unknown, total becomes the fetched size, so a finished task
            // reports 1.
            if (total <= 0) {
                total = loaded;
            }
            // The task finishes only if it is still running after the whole stream. A stop that
            // lands after the last read still reports paused.
            return running;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
