/*
 * Delivers results and progress to a ProgressCallback by posting runnables to an Android Handler,
 * so the callbacks run on that handler's thread. Success and failure share one runnable, which is
 * skipped if the call has been cancelled by the time it runs. Progress is posted only when it
 * exceeds the value the callback last stored.
 */
package com.elveza.android.fund.retrofit.download;

import android.os.Handler;

import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

class ExecutorDelivery implements ResponseDelivery {

	private static final String TAG = "ExecutorDelivery";

	private final Executor executor;

	public ExecutorDelivery(final Handler handler) {
		executor = new Executor() {
			@Override
			public void execute(Runnable command) {
				handler.post(command);
			}
		};
	}

	@Override
	public void postSuccess(Call call, Response response, ProgressCallback callback) {
		executor.execute(new CallbackRunnable(null, call, response, null, callback));
		DownloadLogger.log(TAG, "postSuccess");
	}

	@Override
	public void postFailure(Call call, Request request, Exception error, ProgressCallback callback) {
		executor.execute(new CallbackRunnable(request, call, null, error, callback));
		DownloadLogger.log(TAG, "postFailure");
	}

	@Override
	public synchronized void postProgress(int progress, ProgressCallback callback) {
		if (progress <= callback.getProgress()) {
			// 进度相同或者回退的话不响应
			return;
		}
		callback.setProgress(progress);
		executor.execute(new ProgressRunnable(progress, callback));
		DownloadLogger.log(TAG, "postProgress " + progress);
	}

	private class CallbackRunnable implements Runnable {

		private final Call call;
		private final Request request;
		private final Response response;
		private final ProgressCallback callback;
		private final Exception exception;

		public CallbackRunnable(Request request, Call call, Response response, Exception exception,
				ProgressCallback callback) {
			this.call = call;
			this.request = request;
			this.response = response;
			this.callback = callback;
			this.exception = exception;
		}

		@Override
		public void run() {
			// Checked on the handler thread, so a cancel made after posting still suppresses the
			// callback.
			if (call.isCanceled()) {
				DownloadLogger.log(TAG, "isCanceled");
				return;
			}

			// An unsuccessful response, say HTTP 404, also goes to onFailure, with request and
			// exception both null because postSuccess passes neither.
			if (response != null && response.isSuccessful()) {
				callback.onSuccess(response);
				DownloadLogger.log(TAG, "onSuccess");
			} else {
				callback.onFailure(request, exception);
				DownloadLogger.log(TAG, "onFailure");
			}
		}
	}

	private class ProgressRunnable implements Runnable {

		private final int progress;
		private final ProgressCallback listener;

		public ProgressRunnable(int progress, ProgressCallback progressListener) {
			this.progress = progress;
			this.listener = progressListener;
		}

		@Override
		public void run() {
			listener.onProgress(progress);
			DownloadLogger.log(TAG, "onProgress: " + progress);
		}

	}

}
