/*
 * Downloads a list of URLs at the same time, each to the target path at the same index, and
 * reports one outcome for the whole batch to a DownloadListener. Each HttpUtils.download call gets
 * its own callback. All callbacks share the counters, the finished flag and the call list under
 * one lock, so the listener hears only the first failure or the final success. A failure cancels
 * every other call that is not already cancelled.
 */
package com.elribex.kaihu.net.http;

import com.elribex.kaihu.log.Logger2;
import com.elribex.kaihu.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class BundleDownloader {
    private static final String TAG = "BundleDownloader";

    private int totalCount = 0;
    private int finishedCount = 0;
    /**
     * Set once the batch has an outcome; callbacks that arrive later return early so the listener
     * is called once.
     */
    private boolean finished = false;
    private List<Call> calls = new ArrayList<>();
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Callers hold the lock and have already checked finished; every call except the failing one
     * is cancelled if it is not already.
     */
    private void failDownload(Call call, final DownloadListener listener) {
        Logger2.debug(TAG, "postFail: ");
        finished = true;

        for (Call call1 : calls) {
            if (call1 != call && !call1.isCanceled()) {
                call1.cancel();
            }
        }

        listener.onDownloadFail();
    }

    void downloadBundles(List<String> bundles, final List<String> targetPaths, final DownloadListener<List<String>> listener) {
        if (listener == null) return;
        if (bundles == null || bundles.size() == 0) return;
        if (targetPaths == null) return;
        // The two lists must pair one to one by index; null, empty or mismatched input returns
        // without ever calling the listener.
        if (bundles.size() != targetPaths.size()) return;

        totalCount = bundles.size();
        for (int i = 0; i < totalCount; i++) {
            final String url = bundles.get(i);
            final String path = targetPaths.get(i);
            Call call = HttpUtils.download(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger2.debug(TAG, "onFailure: ");
                    lock.lock();
                    try {
                        if (finished) return;
                        failDownload(call, listener);
                    } finally {
                        lock.unlock();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Logger2.debug(TAG, "onResponse: ");
                    lock.lock();
                    try {
                        if (finished) return;

                        // Counted before the status check; success is reported only when the count
                        // reaches the total, e.g. with three bundles, on the third saved response.
                        finishedCount++;
                        if (response.isSuccessful()) {
                            InputStream in = response.body().byteStream();
                            FileUtils.saveToFile(in, path);

                            if (finishedCount == totalCount) {
                                finished = true;
                                listener.onDownloadSuccess(targetPaths);
                            }
                        } else {
                            response.close();
                            failDownload(call, listener);
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            });
            // A call may complete on another thread before it is added here; if the batch has
            // already failed, the new call is cancelled at once.
            lock.lock();
            try {
                calls.add(call);
                if (finished && !call.isCanceled()) {
                    call.cancel();
                }
            } finally {
                lock.unlock();
            }
        }
    }
}
