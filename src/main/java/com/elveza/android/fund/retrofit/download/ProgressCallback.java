/*
 * Receives progress, failure and success events from a delivery; the synchronized progress field
 * stores the last percentage posted, which ExecutorDelivery compares against to drop repeats and
 * regressions.
 */
package com.elveza.android.fund.retrofit.download;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 类名称：ProgressCallback 类描述：进度响应
 */
public abstract class ProgressCallback {

	private int progress = 0;

	/**
	 * 回调进度
	 */
	public abstract void onProgress(int progress);

	/**
	 * 错误响应
	 * 
	 * @param request
	 * @param exception
	 */
	public abstract void onFailure(Request request, Exception exception);

	/**
	 * 正确响应
	 * 
	 * @param response
	 */
	public abstract void onSuccess(Response response);

	synchronized int getProgress() {
		return progress;
	}

	synchronized void setProgress(int progress) {
		this.progress = progress;
	}

}
