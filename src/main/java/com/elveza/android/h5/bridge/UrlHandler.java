package com.elveza.android.h5.bridge;

/** Hears the page's downloads and may take over a url the page opens (true: handled). */
public interface UrlHandler {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    boolean shouldOverrideUrl(String url);
}
