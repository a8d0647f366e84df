package download;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * What becomes of a file download: its progress (percent), then success or failure.
 */
public interface DownloadCallback {
    void onFailure(Request request, IOException e);

    void onSuccess(Response response);

    void onProgress(int progress);
}
