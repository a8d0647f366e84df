/*
 * Declares the operations a download client offers: tagged calls for downloads and uploads that
 * report through a ProgressCallback, cancelling or clearing calls by tag, and a segmented download
 * split across a given thread count.
 */
package com.elveza.android.fund.retrofit.download;

import java.security.InvalidParameterException;
import java.util.Map;

import okhttp3.Call;

interface ApiCaller {

	void cancel(String tag);

	void download(String url, ProgressCallback callback) throws InvalidParameterException;

	Call enqueue(String tag, String path, ProgressCallback callback);

	Call enqueueUpload(String tag, String url, String path, ProgressCallback callback);

	Call enqueueUploadWithParams(String tag, String url, String path, Map<String, String> query,
			ProgressCallback callback);

	void clearCall(String tag);

	void downloadSegmented(String url, String path, int thread, ProgressCallback callback);

}
