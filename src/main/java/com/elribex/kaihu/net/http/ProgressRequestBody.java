/*
 * Builds an OkHttp request body that streams a file in 2 KB chunks and reports whole-percent
 * progress to a ProgressListener under the file path it was given.
 */
package com.elribex.kaihu.net.http;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

class ProgressRequestBody {
    private static final int CHUNK_SIZE = 2 * 1024;

    static RequestBody createBody(@NonNull final MediaType mediaType,
                                  @NonNull final String file,
                                  @NonNull final ProgressListener listener) {
        final File targetFile = new File(file);
        return new RequestBody() {
            // Kept per body instance and never reset, so only percents above the highest already
            // reported are sent, even if writeTo runs again.
            int lastPercent = 0;

            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return targetFile.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(targetFile);
                    long total = contentLength();
                    long wrote = 0;
                    for (long read; wrote < total; wrote += read) {
                        // Writes at most CHUNK_SIZE bytes per step and what remains on the last
                        // step, e.g. a 5000-byte file writes 2048, 2048, then 904; an empty file
                        // skips the loop and reports nothing.
                        read = Math.min(total - wrote, CHUNK_SIZE);
                        sink.write(source, read);

                        // Measured after the chunk is written, so the last step gives 100; for
                        // 5000 bytes the steps give 40, 81, 100.
                        int percent = (int)((wrote + read) * 100 / total);
                        if (percent > lastPercent) {
                            listener.onProgress(file, lastPercent = percent);
                        }
                    }
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }
}
