/*
 * Builds an OkHttp request body that streams a file to the sink in chunks of at most 8192 bytes.
 * After each chunk it reports the upload percentage to an UploadCallback, passing the DownloadTask
 * along unchanged.
 */
package download;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

class ProgressRequestBody {

    static final int BUFFER_SIZE = 8192;

    public static RequestBody createRequestBody(
            final MediaType mediaType, final File file, final UploadCallback callback, final DownloadTask task) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    long total = 0;
                    long read, length = contentLength();
                    // Example: a 20000-byte file is written as 8192, 8192 and 3616 bytes,
                    // reporting 40, 81 and 100. For an empty file the loop never runs, so no
                    // progress is reported and no division by zero happens.
                    while (total < length) {
                        long remains = length - total;
                        read = Math.min(remains, BUFFER_SIZE);
                        sink.write(source, read);
                        total += read;
                        // total * 100 is computed as a long, so large files do not overflow before
                        // the division.
                        callback.onProgress((int) (total * 100 / length), task);
                    }
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }

}
