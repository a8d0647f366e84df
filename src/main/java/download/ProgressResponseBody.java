/*
 * Wraps an OkHttp response body so that each read from its source reports progress to a
 * ProgressListener. Content type and length are passed through from the wrapped body. The running
 * byte total lives in the wrapping source, and source() creates that wrapper only once.
 */
package download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapper is created once and cached, so repeated source() calls share one buffered
        // source and one running total.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // -1 marks the end of the stream and adds nothing to the total. The listener is
                // called on every read, including that final one, where done is true.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // contentLength comes from the wrapped body and is -1 when the length is unknown.
                listener.onProgress(totalBytesRead, bytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }

    interface ProgressListener {
        void onProgress(long totalBytesRead, long bytesRead, long contentLength, boolean done);
    }

}
