package com.elveza.android.fund.retrofit.download;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * 类描述：提交结果到主线程<br>
 */
interface ResponseDelivery {

	/**
	 * 提交结果
	 * 
	 * @param call
	 * @param response
	 * @param callback
	 */
	public void postSuccess(Call call, Response response, ProgressCallback callback);

	/**
	 * 提交错误
	 * 
	 * @param call
	 * @param request
	 * @param exception
	 * @param callback
	 */
	public void postFailure(Call call, Request request, Exception exception, ProgressCallback callback);

	/**
	 * 提交进度
	 * 
	 * @param progress
	 * @param callback
	 */
	public void postProgress(int progress, ProgressCallback callback);

}
