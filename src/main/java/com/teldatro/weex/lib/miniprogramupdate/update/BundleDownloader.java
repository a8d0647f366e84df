/*
 * Downloads bundle files over the shared OkHttp client, writes each response body to a given path
 * and reports results to a listener from OkHttp's callback threads. The single-file form reports
 * one success or failure per call. The list form enqueues every url at once and counts finished
 * callbacks under a lock held by the instance; it fires a finish event when the count reaches the
 * number of urls. A download counts as a success only if the target file exists after the copy.
 */
package com.teldatro.weex.lib.miniprogramupdate.update;

import android.text.TextUtils;

import com.teldatro.weex.lib.extend.network.OkHttpProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

class BundleDownloader {

    /**
     * mDownloads holds the size of the latest list; mDownLoaded counts callbacks on this instance,
     * only rises, and changes only under mLock.
     */
    private int mDownloads;
    private int mDownLoaded;
    private ReentrantLock mLock = new ReentrantLock();

    void download(final String url, final String path, final String appId, final DownloaderListener downloadListener) {
        // Empty or missing inputs return silently, with no listener call.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(path) || downloadListener == null) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        OkHttpProvider.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadListener.onDownloadOneFailed(appId, url);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    // Runs on the OkHttp callback thread. saveToFile handles its own errors and
                    // deletes a partial file, so the existence check below decides the outcome.
                    saveToFile(inputStream, path);
                    if (new File(path).exists()) {
                        downloadListener.onDownloadOneSucc(path, appId);
                    } else {
                        downloadListener.onDownloadOneFailed(appId, url);
                    }
                } else {
                    // A failed status still has a body, which is closed to release the connection.
                    response.body().close();
                    downloadListener.onDownloadOneFailed(appId, url);
                }
            }
        });
    }

    /**
     * 下载多个文件
     */
    void download(final List<String> urls, final List<String> paths, final List<String> appIds, final DownloaderListener downloaderListener) {
        // Invalid lists return with no callback; appIds is read at the same index as urls and
        // paths.
        if (downloaderListener == null || urls == null || urls.size() <= 0) {
            return;
        }
        if (paths == null || paths.size() != urls.size()) {
            return;
        }
        mDownloads = urls.size();
        for (int i = 0; i < mDownloads; i++) {
            final String path = paths.get(i);
            final String appId = appIds.get(i);
            final String url = urls.get(i);
            Request request = new Request.Builder().url(url).build();
            OkHttpProvider.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Every callback takes the lock, so the counting, file writes and listener
                    // calls of a batch run one at a time.
                    mLock.lock();
                    try {
                        mDownLoaded++;
                        downloaderListener.onDownloadOneFailed(appId, url);
                        // Example: three urls set mDownloads to 3, and whichever callback raises
                        // the count to 3 fires onDownloadFinish, in any order of arrival.
                        if (mDownLoaded == mDownloads) {
                            downloaderListener.onDownloadFinish();
                        }
                    } finally {
                        mLock.unlock();
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    mLock.lock();
                    try {
                        mDownLoaded++;
                        if (response.isSuccessful()) {
                            InputStream inputStream = response.body().byteStream();
                            saveToFile(inputStream, path);
                            // On the last response, the finish event is sent before this file's
                            // own success or failure.
                            if (mDownLoaded == mDownloads) {
                                downloaderListener.onDownloadFinish();
                            }
                            if (new File(path).exists()) {
                                downloaderListener.onDownloadOneSucc(path, appId);
                            } else {
                                downloaderListener.onDownloadOneFailed(appId, url);
                            }
                        } else {
                            response.body().close();
                            downloaderListener.onDownloadOneFailed(appId, url);
                            if (mDownLoaded == mDownloads) {
                                downloaderListener.onDownloadFinish();
                            }
                        }
                    } finally {
                        mLock.unlock();
                    }
                }
            });
        }
    }

    private void saveToFile(InputStream inputStream, String path) {
        File f = new File(path);
        FileOutputStream fileOutputStream = null;
        try {
            File parentFile = f.getParentFile();
            // If the directory cannot be made, no file is written and the caller's existence check
            // reports a failure.
            if (!parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    inputStream.close();
                    return;
                }
            }
            // An old file is deleted first, so a fresh copy never mixes with earlier bytes.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            fileOutputStream = new FileOutputStream(f);
            byte bytes[] = new byte[1048];
            int length;
            while ((length = inputStream.read(bytes)) > 0) {
                fileOutputStream.write(bytes, 0, length);
            }
            fileOutputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file so that it is not taken as a success.
            f.delete();
        } finally {
            // Closing again here covers the case where the copy threw before the close calls
            // above.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Calls arrive on OkHttp threads, not the main thread; the packageName arguments carry the
     * appId passed to download.
     */
    interface DownloaderListener {

        void onDownloadFinish();

        void onDownloadOneSucc(String path, String packageName);

        void onDownloadOneFailed(String packageName, String url);
    }

}
