package download;

import com.elveza.connect.http.client.HttpClientFactory;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a local file as the request body (its upload progress through ProgressRequestBody) and
 * hands the reply to the task. The request runs on OkHttp's own threads.
 */
public class HttpDownloader implements UploadCallback {

    private static final String TAG = "HttpDownloader";

    private static HttpDownloader instance;

    private final OkHttpClient client;

    private HttpDownloader() {
        client = HttpClientFactory.create();
    }

    public static synchronized HttpDownloader getInstance() {
        if (instance == null) {
            instance = new HttpDownloader();
        }
        return instance;
    }

    /**
     * @param url      address the file is posted to
     * @param filePath the file sent as the body
     * @param mimeType content type of the body
     * @param headers  extra request headers, may be null
     */
    public void download(String url, String filePath, String mimeType, Map<String, String> headers,
                         final DownloadTask task) {
        Request.Builder builder = new Request.Builder().url(url).post(ProgressRequestBody.createRequestBody(
                MediaType.parse(mimeType), new File(filePath), this, task));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        final Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpDownloader.this.onFailure(call, request, e, task);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpDownloader.this.onResponse(call, response, task);
            }
        });
    }

    @Override
    public void onProgress(int progress, DownloadTask task) {
        task.onProgress(progress);
    }

    @Override
    public void onFailure(Call call, Request request, Exception e, DownloadTask downloadTask) {
        Logger.log(TAG, "failed " + request.url() + ": " + e);
        downloadTask.onFailure(request, e);
    }

    @Override
    public void onResponse(Call call, Response response, DownloadTask downloadTask) {
        try {
            downloadTask.onResponse(response);
        } finally {
            response.close();
        }
    }
}
