package com.elveza.android.module.download.api;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * One file download: the address, and the type and file name the server gave; start hands it to
 * the system's download manager, which saves it under Downloads and shows its progress.
 */
public class DownloadRequest {

    /** The request can't start: no http(s) address. */
    public static class InvalidParamsException extends Exception {
        public InvalidParamsException(String message) {
            super(message);
        }
    }

    private final String url;
    private String mimeType;
    private String contentDisposition;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public DownloadRequest setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public DownloadRequest setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
        return this;
    }

    /** Enqueues the download and returns its id in the download manager. */
    public long start(Context context) throws InvalidParamsException {
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            throw new InvalidParamsException("invalid download url: " + url);
        }
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (!TextUtils.isEmpty(mimeType)) {
            request.setMimeType(mimeType);
        }
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
