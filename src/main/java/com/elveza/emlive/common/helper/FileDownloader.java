/*
 * Checks the URL and storage before passing a download to the download.FileDownloader singleton,
 * then retries failed attempts. It reports the result to an optional listener. Error codes are 1
 * for an empty URL, 2 for an unparseable URL, 3 for no SD card, 4 for low space, 5 for an
 * uncreatable path, and 6 when every attempt failed. setListener must be called before start,
 * because the checks report synchronously inside start.
 */
package com.elveza.emlive.common.helper;

import java.io.File;

import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.haitunutil.Logger;
import com.elveza.android.util.StorageUtil;

import download.DownloadCallback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    private final static String TAG = FileDownloader.class.getSimpleName();

    private String url;

    private String localPath;

    private DownloadListener2 listener;

    public interface DownloadListener2 {
        public void onSuccess(String localPath);
        public void onError(int code);
    }

    public FileDownloader(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    public void start() {
        if (this.url == null || this.url.length() == 0) {
            notifyError(1);
            return;
        }

        if (HttpUrl.parse(url) == null) {
            ToastUtil.show("服务器出错啦");
            notifyError(2);
            return;
        }

        if (!StorageUtil.isSdCardAvailable()) {
            ToastUtil.show("未找到SD卡");
            notifyError(3);
            return;
        }

        // The unit of this value comes from StorageUtil.getAvailableSize.
        long available = StorageUtil.getAvailableSize();
        // The threshold is 50 MB.
        if (available < 50) {
            ToastUtil.show("SD卡空间不足");
            notifyError(4);
            return;
        }

        File dir = new File(localPath);
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtil.show("SD卡无读写权限");
            notifyError(5);
            return;
        }

        // File.delete removes localPath if it is a file or an empty directory, so the download
        // begins with nothing at that path.
        dir.delete();

        downloadWithRetry(3);
    }

    private void downloadWithRetry(int retryCount) {
        // start passes 3, so attempts run with counts 3, 2 and 1, and the call with 0 reports
        // error 6.
        if (retryCount <= 0) {
            notifyError(6);
            return;
        }

        Logger.debug(TAG, "file download from:" + url + " to:" + localPath + " retryCount:" + retryCount);
        download.FileDownloader.getInstance().download(url, localPath, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(Response response) {
                Logger.debug(TAG, "success file download  resource from:" + url + " to:" + localPath);
                notifySuccess();
            }

            @Override
            public void onFailure(Request request, java.io.IOException e) {
                Logger.debug(TAG, "fail file download  resource from:" + url + " to:" + localPath);
                // Retries immediately from the failure callback with no delay.
                downloadWithRetry(retryCount - 1);
            }
        });
    }

    private void notifySuccess() {
        if (listener != null) {
            this.listener.onSuccess(localPath);
        }
    }

    private void notifyError(int errCode) {
        if (listener != null) {
            this.listener.onError(errCode);
        }
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

}
