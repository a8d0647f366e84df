/*
 * Wraps a response body so that each read from its source reports to a ProgressListener the bytes
 * read so far, the size of the chunk and the total length. The buffered source is built once and
 * then reused, so all reads pass through the same counting wrapper.
 */
package com.elveza.android.fund.retrofit.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class ProgressResponseBody extends ResponseBody {

	private final ResponseBody body;

	private final ProgressListener listener;

	private BufferedSource bufferedSource;

	public ProgressResponseBody(ResponseBody body, ProgressListener listener) {

		this.body = body;
		this.listener = listener;
	}

	@Override
	public MediaType contentType() {

		return body.contentType();
	}

	@Override
	public long contentLength() {

		return body.contentLength();
	}

	@Override
	public BufferedSource source() {

		if (bufferedSource == null) {
			bufferedSource = Okio.buffer(wrapSource(body.source()));
		}

		return bufferedSource;
	}

	private Source wrapSource(Source source) {
		return new ForwardingSource(source) {

			long totalRead = 0L;

			@Override
			public long read(Buffer sink, long byteCount) throws IOException {

				long bytesRead = super.read(sink, byteCount);

				// 累计已读取的字节数，读取结束时返回 -1
				totalRead += bytesRead != -1 ? bytesRead : 0;

				long total = body.contentLength();
				// Progress is reported only when the length is known and positive, so a body of
				// length -1 is read without reports. The final report carries bytesRead -1 and
				// done true.
				if (total > 0) {
					listener.onProgress(totalRead, bytesRead, total, bytesRead == -1);
				}
				return bytesRead;
			}
		};

	}

	interface ProgressListener {
		public void onProgress(long totalBytes, long bytesRead, long contentLength, boolean done);
	}

}
