package download;

import okhttp3.Request;
import okhttp3.Response;

/**
 * What a caller of {@link HttpDownloader} hears of one transfer: the upload progress of its body,
 * the response, or the failure. The same task object goes with each UploadCallback event, so a
 * caller can tell its transfers apart.
 */
public abstract class DownloadTask {

    public abstract void onResponse(Response response);

    public abstract void onFailure(Request request, Exception e);

    public abstract void onProgress(int progress);
}
