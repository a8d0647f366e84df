package com.elribex.kaihu.net.http;

/**
 * Outcome of one file upload: the local path and, on success, the url the server gave.
 */
public interface UploadListener {
    void onUploadSuccess(String path, String resultUrl);

    void onUploadFail(String path);
}
