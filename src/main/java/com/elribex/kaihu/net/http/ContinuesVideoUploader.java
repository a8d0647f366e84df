package com.elribex.kaihu.net.http;

import java.util.LinkedList;

/**
 * Uploads recorded video segments one after another, in the order they are appended; each
 * outcome goes to the listener. After stop, queued segments are dropped and the running upload is
 * cancelled.
 */
public class ContinuesVideoUploader {
    private final UploadListener listener;
    private final LinkedList<String> queue = new LinkedList<>();
    private okhttp3.Call running;
    private boolean stopped;

    public ContinuesVideoUploader(UploadListener listener) {
        this.listener = listener;
    }

    public synchronized void append(String path) {
        if (stopped) return;
        queue.add(path);
        if (running == null) next();
    }

    private synchronized void next() {
        running = null;
        if (stopped || queue.isEmpty()) return;
        running = UploadManager.uploadVideo(queue.poll(), new UploadListener() {
            @Override
            public void onUploadSuccess(String path, String resultUrl) {
                if (!stopped) listener.onUploadSuccess(path, resultUrl);
                next();
            }

            @Override
            public void onUploadFail(String path) {
                if (!stopped) listener.onUploadFail(path);
                next();
            }
        });
    }

    public synchronized void stop() {
        stopped = true;
        queue.clear();
        if (running != null) running.cancel();
    }
}
