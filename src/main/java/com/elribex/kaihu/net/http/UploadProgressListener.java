package com.elribex.kaihu.net.http;

/**
 * Outcome of a bundle of uploads (BundleUploader): overall percent, then success or failure once.
 */
public interface UploadProgressListener {
    void onUploadProgress(int percent);

    void onUploadSuccess();

    void onUploadFail();
}
