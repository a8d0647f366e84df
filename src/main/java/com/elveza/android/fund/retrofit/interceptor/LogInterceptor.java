/*
 * Logs each request and its reply under a running number and a short API name. It also records a
 * map of Chinese-labelled fields (times, URL, parameters, cost, length, content or error) to
 * RequestHistory. Form requests with noooooLog=true skip logging, tagging and recording. All other
 * requests are re-sent with the number as their tag, which BurstInterceptor reads for its own log
 * lines. Text replies are read in full and replaced by a fresh body, and readRequestBody is shared
 * with the other two interceptors.
 */
package com.elveza.android.fund.retrofit.interceptor;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.RequestHistory;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.log.FundLogger;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 用以处理log打印
 */
public class LogInterceptor implements Interceptor {
	private final String tagSuffix = "_Log";
	/**
	 * Static, so numbering runs across all instances, and the first request gets 1.
	 */
	private static int requestCounter;
	public final static String noLogKey = "noooooLog";

	@Override
	public Response intercept(Chain chain) throws IOException {
		int requestIndex = ++requestCounter;
		boolean quiter = false;
		LinkedHashMap<String, String> requestHistory = new LinkedHashMap<String, String>();

		Request request = chain.request();
		HttpUrl httpUrl = request.url();
		String url = httpUrl.toString();
		String apiName = null;

		// Get api name.
		try {
			int i = url.lastIndexOf("/");
			if (i >= 0 && i < url.length() - 1) {
				i = url.substring(i).indexOf("?");
				if (i > 0) {
					apiName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("/") + i);
				} else {
					apiName = url.substring(url.lastIndexOf("/") + 1);
				}
			}
		} catch (Exception e) {
		}

		String paramString;
		RequestBody requestBody = request.body();
		// some post request, with param defined in body.
		if (requestBody != null && requestBody instanceof FormBody) {
			// The decoded text is what gets logged; if decoding fails, the raw form text is used
			// instead.
			String postBodyString = readRequestBody(request);
			paramString = postBodyString;
			try {
				paramString = URLDecoder.decode(postBodyString, "UTF-8");
				if (paramString.contains(noLogKey + "=true")) {
					quiter = true;
				}
			} catch (Exception e) {

			}
			if (quiter) {
				// No-log requests pass straight through; a failure is passed on to the caller.
				try {
					return chain.proceed(request);
				} catch (Exception e) {
					throw e;
				}
			}
		} else {
			// Query parameters go through a HashMap, so their logged order may differ from the
			// URL, and a repeated name keeps only its first value.
			Map<String, String> params = new HashMap<String, String>();
			for (String key : httpUrl.queryParameterNames()) {
				params.put(key, httpUrl.queryParameter(key));
			}
			paramString = DisplayFormatUtil.mapToString(params);
		}
		logLine(quiter, requestIndex, apiName, "<-----------Begin");

		String requestTime = TimeManager2.getNowDateTimeString();
		long beginTime = System.currentTimeMillis();
		logLine(quiter, requestIndex, apiName, "requestTime:" + requestTime);
		logLine(quiter, requestIndex, apiName, "url:" + url);
		logLine(quiter, requestIndex, apiName, "params:" + paramString);

		requestHistory.put("请求时间", requestTime);
		requestHistory.put("请求地址", url);
		requestHistory.put("请求参数", paramString);

		// The Integer tag lets BurstInterceptor prefix its log lines with the same number.
		Request requestWithTag = quiter ? request : request.newBuilder().tag(requestIndex).build();
		Response response;
		try {
			response = chain.proceed(requestWithTag);
		} catch (Exception e) {
			// BurstInterceptor or FundCTokenInterceptor throws this message when it drops a reply,
			// and it is logged as a skipped burst without a stack trace.
			if (e.getMessage() != null && e.getMessage().equals("com.elveza.fund.ignoreresponse")) {
				logLine(quiter, requestIndex, apiName, "errorMessage:" + "Ignore burst request.");
				requestHistory.put("错误信息", "Ignore burst request.");
			} else {
				logLine(quiter, requestIndex, apiName, "errorMessage:" + e);
				for (StackTraceElement stackTraceElement : e.getStackTrace()) {
					logLine(quiter, requestIndex, apiName, "errorMessage:" + "at " + stackTraceElement);
				}
				requestHistory.put("错误信息", e.toString());
			}
			// The failure is recorded and then rethrown, so callers still see it.
			RequestHistory.recordRequest(requestHistory);
			logLine(quiter, requestIndex, apiName, "<-----------End");
			throw e;
		}

		String responseTime = TimeManager2.getNowDateTimeString();
		requestHistory.put("返回时间", responseTime);
		logLine(quiter, requestIndex, apiName, "responseTime:" + responseTime);
		long costTime = System.currentTimeMillis() - beginTime;
		logLine(quiter, requestIndex, apiName, "costTime:" + costTime + "ms");
		requestHistory.put("耗时", costTime + "ms");

		// Replies without a text, JSON or XML body are returned as they are, with no length,
		// content, history record or End line.
		if (response.body() != null && isTextBody(response)) {
			long contentLength = response.body().contentLength();
			String body = response.body().string();
			// A length of -1 means unknown, so the byte count of the read text in the platform
			// default charset is used instead.
			if (contentLength != -1) {
				requestHistory.put("返回长度", contentLength + "");
				logLine(quiter, requestIndex, apiName, "contentLength:" + contentLength);
			} else {
				contentLength = body.getBytes().length;
				requestHistory.put("返回长度", contentLength + "");
				logLine(quiter, requestIndex, apiName, "contentLength:" + contentLength + " byte body");
			}

			// For these URLs, bodies over 510 characters are stored as their first 500 only; for
			// example, a 2,000-character appconfig reply keeps characters 0 to 499.
			if ((url.contains("appconfig") || url.contains("FundStopWatchDetail") || url.contains("FundStockStopWatch"))
					&& (body != null && body.length() > 510)) {
				requestHistory.put("返回内容", body.substring(0, 500));
			} else {
				requestHistory.put("返回内容", body);
			}
			if (!quiter) {
				logLongMessage("Retrofit" + tagSuffix + "[#" + requestIndex + "]" +
						(apiName != null ? "[" + apiName + "]" : ""), "responseContent:" + DisplayFormatUtil.formatForLog(body));
			}

			if (!quiter) {
				RequestHistory.recordRequest(requestHistory);
			}
			logLine(quiter, requestIndex, apiName, "<-----------End");

			// string() consumed the original body, so a new body with the same type and text is
			// attached for the caller.
			response = response.newBuilder()
					.body(ResponseBody.create(response.body().contentType(), body)).build();
		}
		return response;
	}

	private boolean isTextBody(Response response) {
		if (response == null || response.body() == null || response.body().contentType() == null) {
			return false;
		}
		String contentType = response.body().contentType().toString();

		boolean isText = "text".equals(response.body().contentType().type())
				|| contentType.contains("json") || contentType.contains("xml");
		return isText;
	}

	private void logLine(boolean quiter, int requestIndex, String apiName, String msg) {
		if (quiter) {
			return;
		} else {
			FundLogger.debug("Retrofit" + tagSuffix + "[#" + requestIndex + "]" +
					(apiName != null ? "[" + apiName + "]" : ""), msg);
		}
	}

	/**
	 * Logs only in debug mode, in pieces of 2,000 characters with an index suffix. For example,
	 * 4,500 characters give [0] and [1] of 2,000 each, then a last 500 under the plain tag. At
	 * most 100 pieces, or 200,000 characters, are written.
	 */
	private void logLongMessage(String tv, String logContent) {
		if (!ServerAddressManager.isDebugMode()) {
			return;
		}
		int contentLength = logContent.length();
		int maxInfo = 2000;
		int index2, index3;
		index2 = 0;
		index3 = maxInfo;
		for (int i = 0; i < 100; i++) {
			if (contentLength <= index3) {
				FundLogger.debug(tv, logContent.substring(index2, contentLength));
				break;
			}

			FundLogger.debug(tv + "[" + i + "]", logContent.substring(index2, index3));
			index2 = index3;
			index3 += maxInfo;
		}
	}

	private static final Charset utf8Charset = Charset.forName("UTF-8");

	/**
	 * Copies a form body into a separate buffer and decodes it with the body's charset, falling
	 * back to UTF-8. A missing or non-form body, or a write failure, gives an empty string.
	 */
	static String readRequestBody(Request request) {
		final RequestBody requestBody = request.body();
		if (requestBody == null || !(requestBody instanceof FormBody)) {
			return "";
		}
		final Buffer buffer = new Buffer();
		try {
			requestBody.writeTo(buffer);

			Charset charset = Charset.forName("UTF-8");
			MediaType contentType = requestBody.contentType();
			if (contentType != null) {
				charset = contentType.charset(utf8Charset);
			}

			return buffer.readString(charset);
		} catch (final IOException e) {
			e.printStackTrace();
		}

		return "";
	}
}
