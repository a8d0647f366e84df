/*
 * Receives upload progress as a percentage from ProgressRequestBody, plus the failure or the
 * response, each paired with its DownloadTask.
 */
package download;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

interface UploadCallback {
    void onProgress(int progress, DownloadTask task);
    void onFailure(Call call, Request request, Exception e, DownloadTask downloadTask);
    void onResponse(Call call, Response response, DownloadTask downloadTask);
}
