/*
 * Collapses bursts of requests that share a key, so that only the most recent one returns a
 * result. Each call records itself in a shared map under its key and proceeds. It then checks
 * whether a newer request has replaced it under that key. A replaced call drops its outcome and
 * fails with an IOException whose message LogInterceptor reports as an ignored burst request.
 */
package com.elveza.android.fund.retrofit.interceptor;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 用以处理请求的爆发式请求
 */
public class BurstInterceptor implements Interceptor {
	private final String tagSuffix = "_Burst";
	/**
	 * Shared by every instance and thread and guarded by synchronizing on the map itself. It maps
	 * each key to the last request sent with it.
	 */
	private static HashMap<String, Request> pendingRequests = new HashMap<String, Request>();
	public static String ignoreBurstKey = "igggggnoreburst";
	public static String paramKeyName = "keeeeeyparam";

	@Override
	public Response intercept(Chain chain) throws IOException {
		Response response = null;
		IOException throwable = null;

		Request request = chain.request();
		String log = null;
		Object tag = request.tag();
		// Only an Integer tag, as set by LogInterceptor, turns on logging; without one, logBurst
		// prints nothing.
		if (tag != null && request.tag() instanceof Integer) {
			log = tag + "";
		}

		String url = request.url().toString();
		RequestBody requestBody = request.body();
		if (requestBody != null && requestBody instanceof FormBody) {
			String postBodyString = LogInterceptor.readRequestBody(request);
			try {
				Hashtable<String, String> bodyTable = DisplayFormatUtil.parseQueryParams(
						URLDecoder.decode(postBodyString, "UTF-8"));

				// By default the key is the bare URL, so POSTs to one URL with different forms
				// still replace each other, and a parse failure keeps that key. With
				// igggggnoreburst=true, keeeeeyparam=fundCode and fundCode=001, the key becomes
				// url|fundCode=001. With the flag but no keeeeeyparam, the request skips all
				// tracking.
				if (bodyTable.containsKey(ignoreBurstKey) && bodyTable.get(ignoreBurstKey).equals("true")) {
					if (!bodyTable.containsKey(paramKeyName)) {
						logBurst(log, "Ignore burst, proceed[" + url + "]");
						return chain.proceed(request);
					}
					String key = bodyTable.get(paramKeyName);
					url += "|" + key + "=" + bodyTable.get(key);
				}
			} catch (Exception e) {
			}
		}

		synchronized (pendingRequests) {
			pendingRequests.put(url, request);
		}

		try {
			response = chain.proceed(request);
		} catch (IOException th) {
			throwable = th;
		}

		// Only the latest request with the same key delivers its result.
		synchronized (pendingRequests) {
			// Compared by identity, so a newer request under the same key makes this one lose even
			// if it has equal content, and the entry stays for the newer one to remove.
			if (pendingRequests.get(url) == request) {
				pendingRequests.remove(url);

				if (throwable != null) {
					throw throwable;
				}
				return response;
			}
		}

		if (throwable != null) {
			logBurst(log, "Ignore exception[" + url + "]");
		} else {
			// The losing response is closed to release its resources before the error is thrown.
			response.close();
			logBurst(log, "Ignore response[" + url + "]");
		}
		throw new IOException("com.elveza.fund.ignoreresponse");
	}

	private void logBurst(String tv, String msg) {
		if (tv == null) {
			return;
		}
		FundLogger.debug("Retrofit" + tagSuffix + "[#" + tv + "]", msg);
	}
}
