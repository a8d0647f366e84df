/*
 * Downloads a URL to a file through one lazily created OkHttp client. download enqueues a GET, and
 * on OkHttp's thread the reply is either reported as a failure or streamed to the file by save,
 * which reports percent progress. The DownloadCallback is called on OkHttp's threads, not the main
 * thread.
 */
package download;

import com.elveza.connect.http.client.HttpClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file (GET) to a local path on OkHttp's threads, reporting the percent received.
 * A failed reply (not 2xx) or a write error is a failure; a partly written file is removed.
 */
public class FileDownloader {

    private static FileDownloader instance;

    private final OkHttpClient client;

    private FileDownloader() {
        client = HttpClientFactory.create();
    }

    /**
     * Synchronized so that concurrent first calls share one instance and one client.
     */
    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void download(String url, final String path, final DownloadCallback callback) {
        final Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and timeouts arrive here before any file is touched.
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(path);
                try {
                    // A non-2xx status becomes an IOException, so it takes the same cleanup path
                    // as a write error.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("download of " + request.url() + " answered " + response.code());
                    }
                    save(response.body(), file, callback);
                } catch (IOException e) {
                    // Removes a partly written file. The file may not exist yet, and the result of
                    // delete is ignored.
                    file.delete();
                    response.close();
                    callback.onFailure(request, e);
                    return;
                }
                response.close();
                // The body has already been written to the file and closed, so the callback can
                // use only the status and the headers.
                callback.onSuccess(response);
            }
        });
    }

    private static void save(ResponseBody body, File file, DownloadCallback callback) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked. If the folder still cannot be made,
            // FileOutputStream throws and the download fails.
            dir.mkdirs();
        }
        long total = body.contentLength();
        long received = 0;
        int lastPercent = -1;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                received += n;
                // An unknown length (-1) or an empty body sends no progress. With a total of 20000
                // bytes and full 8192-byte reads, the callback hears 40, 81 and then 100, because
                // a percent is sent only when it changes.
                if (total > 0) {
                    int percent = (int) (received * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callback.onProgress(percent);
                    }
                }
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
