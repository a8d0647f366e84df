/*
 * Uploads several files in parallel with progress and reports one overall result. Success comes
 * when every file's response parses to non-empty data; failure comes on the first error. Callbacks
 * from HttpUtils.uploadWithProgress share the counters, the per-file progress map and the call
 * list under one lock, and every listener call is posted through UiThreadRunner. A failure cancels
 * the other calls and sets finished, after which the remaining callbacks return early.
 */
package com.elribex.kaihu.net.http;

import android.text.TextUtils;

import com.elribex.kaihu.log.Logger2;
import com.elribex.kaihu.util.UiThreadRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class BundleUploader {
    private static final String TAG = "BundleUploader";

    private int totalCount;
    private boolean finished;
    /**
     * Highest overall percent already posted; progress is reported only when it rises above this.
     */
    private int lastProgress = 0;
    private int successCount = 0;
    private List<Call> calls = new ArrayList<>();
    /**
     * Per-file percent keyed by the file path; seeded with 0 so the average counts files that have
     * not reported yet.
     */
    private Map<String, Integer> progressByFile = new HashMap<>();
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Caller holds the lock, so setting finished after posting still happens before any other
     * callback can run its check.
     */
    private void failUpload(Call call, final UploadProgressListener listener) {
        Logger2.debug(TAG, "failUpload: ");
        for (Call call1 : calls) {
            if (call1 != call && !call1.isCanceled()) {
                call1.cancel();
            }
        }

        UiThreadRunner.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFail();
            }
        });
        finished = true;
    }

    /**
     * Returns false without starting anything when listener is null or no files are given; a true
     * result only means the uploads were started.
     */
    boolean uploadFiles(final UploadProgressListener listener, String... files) {
        if (listener == null) return false;
        if (files == null || files.length == 0) return false;

        totalCount = files.length;
        for (String file : files) {
            Call call = HttpUtils.uploadWithProgress(file, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger2.debug(TAG, "onFailure: ");
                    lock.lock();
                    try {
                        if (finished) return;
                        failUpload(call, listener);
                    } finally {
                        lock.unlock();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Logger2.debug(TAG, "onResponse: " + response);
                    lock.lock();
                    try {
                        if (finished) {
                            // parseResponse is skipped on this path, so the body is closed here
                            // instead.
                            response.close();
                            return;
                        }
                        // parseResponse gives data only when result is 1; null or empty means this
                        // file failed.
                        String s = UploadManager.parseResponse(response);
                        if (TextUtils.isEmpty(s)) {
                            //任一文件上传失败，整体失败
                            failUpload(call, listener);
                        } else {
                            successCount++;
                            if (successCount == totalCount) {
                                UiThreadRunner.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onUploadSuccess();
                                    }
                                });
                                finished = true;
                            }
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            }, new ProgressListener() {
                @Override
                public void onProgress(String fileName, int progress) {
                    lock.lock();
                    try {
                        if (finished) return;

                        progressByFile.put(fileName, progress);
                        int total = 0;
                        for (Integer integer : progressByFile.values()) {
                            total += integer;
                        }
                        // Sum of per-file percents over the file count, using integer division,
                        // e.g. two files at 100 and 45 give 145 / 2 = 72.
                        final int percent = total / totalCount;
                        if (percent > lastProgress) {
                            lastProgress = percent;

                            UiThreadRunner.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onUploadProgress(percent);
                                }
                            });
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            });
            lock.lock();
            try {
                calls.add(call);
                if (finished && !call.isCanceled()) {
                    call.cancel();
                }
                // Seeds only when absent so a percent already reported by an early progress
                // callback is not reset to 0.
                if (!progressByFile.containsKey(file)) {
                    progressByFile.put(file, 0);
                }
            } finally {
                lock.unlock();
            }
        }
        return true;
    }
}
