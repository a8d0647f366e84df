/*
 * Builds an upload request body that streams a file to the sink in 8192-byte steps and posts the
 * percentage sent after each step through a ResponseDelivery.
 */
package com.elveza.android.fund.retrofit.download;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

class ProgressRequestBodies {

	static final int BUFFER_SIZE = 8192;

	public static RequestBody create(final MediaType contentType, final File file, final ResponseDelivery delivery,
			final ProgressCallback callback) {

		return new RequestBody() {

			@Override
			public MediaType contentType() {
				return contentType;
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
					long total = contentLength();
					long current = 0L;
					while (current < total) {
						// The last step takes only what remains; a 20000-byte file is sent as
						// 8192, 8192 and 3616 bytes, posting 40, 81 and 100.
						long readCount = Math.min(total - current, BUFFER_SIZE);
						sink.write(source, readCount);
						current += readCount;
						// Multiplying before dividing keeps the integer percentage from collapsing
						// to zero; a zero-length file skips the loop and posts nothing.
						delivery.postProgress((int) (100 * current / total), callback);
					}
				} finally {
					Util.closeQuietly(source);
				}
			}
		};
	}

}
