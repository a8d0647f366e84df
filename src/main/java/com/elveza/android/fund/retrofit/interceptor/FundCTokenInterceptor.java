/*
 * Checks replies for a wrong-token flag after the request has already run. A caller can turn the
 * check off with verifyTocken=false. A caller can also ask for the reply to be dropped on a wrong
 * token with cccccccTokenErrorStop=true. Both flags are read from the form body, or from the URL
 * query for other requests. On a flagged reply, a logged-in user gets the
 * com.elveza.fund.wrongtoken broadcast, and if asked, the same ignoreresponse IOException as
 * BurstInterceptor is thrown; otherwise the reply passes on with a rebuilt body.
 */
package com.elveza.android.fund.retrofit.interceptor;

import android.content.Intent;
import android.os.Build;

import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FundCTokenInterceptor implements Interceptor {
	private final String tagSuffix = "_CToken";

	public static String tokenErrorStopKey = "cccccccTokenErrorStop";

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();

		// The request goes out before any flag is read, so unchecked requests are still sent
		// unchanged.
		Response response = chain.proceed(request);
		boolean stopWhenWrongToken = false;
		RequestBody requestBody = request.body();

		// 如果设置信任token
		if (requestBody != null && requestBody instanceof FormBody) {
			String postBodyString = LogInterceptor.readRequestBody(request);

			// Matches the raw form text, so the flag counts only when this exact key and value
			// appear.
			stopWhenWrongToken = postBodyString.contains(tokenErrorStopKey + "=true");
			if (postBodyString.contains("verifyTocken=false")) {
				FundLogger.debug("Retrofit" + tagSuffix, "body verifyTocken:false");
				return response;
			}
		} else {
			HttpUrl httpUrl = request.url();
			// Non-form requests, including GETs and bodies of other types, carry both flags as
			// query parameters instead.
			String stopStr = httpUrl.queryParameter(tokenErrorStopKey);
			stopWhenWrongToken = (stopStr != null && stopStr.equals("true"));
			String vtStr = httpUrl.queryParameter("verifyTocken");
			if (vtStr != null && vtStr.equals("false")) {
				FundLogger.debug("Retrofit" + tagSuffix, "url verifyTocken:false");
				return response;
			}
		}

		// Only bodies typed as text, JSON or XML are parsed; any other body passes through unread.
		if (response.body() != null && isTextBody(response)) {
			// string() consumes the body, which is why a new one is built from the same text
			// further down.
			String body = response.body().string();
			BaseTokenResponse baseTokenResponse = null;

			try {
				// A body that is not a JSON object leaves baseTokenResponse null, and the reply is
				// then treated as fine.
				baseTokenResponse = new Gson().fromJson(body, BaseTokenResponse.class);
			} catch (Exception e) {
			}

			if (baseTokenResponse != null && baseTokenResponse.isHasWrongToken()) {
				FundLogger.debug("Retrofit" + tagSuffix, "Wrong Token!!!");
				// The user counts as logged in if either the account manager or the stored pass
				// flag says so; otherwise no broadcast is sent.
				boolean logined = AccountManager.getInstance().hasLogined(AppContextHolder.getContext())
						|| FundUserManager.getInstance().loadPassFlag();
				if (logined) {
					// A broadcast to make login dialog.
					Intent intent = new Intent("com.elveza.fund.wrongtoken");
					// The whole parsed reply is attached to the intent as a Serializable extra
					// under has_wrong_token_data.
					intent.putExtra("has_wrong_token_data", baseTokenResponse);
					AppContextHolder.getContext().sendBroadcast(intent);

					FundLogger.debug("Retrofit" + tagSuffix, "Login dialog.");
				}

				// The broadcast is sent before the throw, so a stopped request still prompts the
				// login dialog.
				if (stopWhenWrongToken) {
					throw new IOException("com.elveza.fund.ignoreresponse");
				}
			}

			// Rebuilt with the original content type and the text already read, so later readers
			// get a full body.
			response = response.newBuilder()
					.body(ResponseBody.create(response.body().contentType(), body)).build();
		}
		return response;
	}

	/**
	 * Holds only the fields needed for the check; Gson ignores any other keys in the reply.
	 */
	public class BaseTokenResponse implements Serializable {
		private boolean HasWrongToken;
		private int ErrorCode;
		private String FirstError;

		public boolean isHasWrongToken() {
			return HasWrongToken;
		}

		public void setHasWrongToken(boolean hasWrongToken) {
			HasWrongToken = hasWrongToken;
		}

		public int getErrorCode() {
			return ErrorCode;
		}

		public void setErrorCode(int errorCode) {
			ErrorCode = errorCode;
		}

		public String getFirstError() {
			return FirstError;
		}

		public void setFirstError(String firstError) {
			FirstError = firstError;
		}
	}

	private boolean isTextBody(Response response) {
		if (response == null || response.body() == null || response.body().contentType() == null) {
			return false;
		}
		String contentType = response.body().contentType().toString();

		// For example, application/json; charset=utf-8 counts as text and image/png does not; a
		// missing content type returns false.
		boolean isText = "text".equals(response.body().contentType().type())
				|| contentType.contains("json") || contentType.contains("xml");
		return isText;
	}

	private String fetchCToken() throws IOException {
		Hashtable<String, String> param = new Hashtable<String, String>();
		param.put("mobileKey", DeviceUtil.getDeviceId(AppContextHolder.getContext()));
		param.put("DeviceName", Build.MANUFACTURER);
		param.put("DeviceType", Build.MODEL);
		String ver = Build.VERSION.RELEASE;
		if (null != ver && ver.toLowerCase() != null && !ver.toLowerCase().contains("android")) {
			ver = "Android " + ver;
		}
		param.put("DeviceOS", ver);

		BaseTradeBean<String> response = FundRetrofit.getDefaultService()
				.postTradeString(FundApiUrls.replaceParams(FundApiUrls.cTokenUrl, null), param).execute().body();
		if (!response.isSuccess()) {
			throw new IOException(response.getFirstError());
		}

		String newCToken = response.getData();
		AccountManager.getInstance().getUser().setcToken(AppContextHolder.getContext(), newCToken);
		return newCToken;
	}

	private Request appendParams(Request oldRequest, Map<String, String> params) {
		if (oldRequest == null) {
			return null;
		}
		Request newRequest;

		Request.Builder newRequestBuilder = oldRequest.newBuilder();
		if (params != null) {
			if (oldRequest.body() instanceof FormBody) {
				FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
				FormBody oldFormBody = (FormBody) oldRequest.body();
				for (int i = 0; i < oldFormBody.size(); i++) {
					newFormBodyBuilder.addEncoded(oldFormBody.encodedName(i), oldFormBody.encodedValue(i));
				}
				for (String key : params.keySet()) {
					newFormBodyBuilder.add(key, params.get(key));
				}
				newRequestBuilder.method(oldRequest.method(), newFormBodyBuilder.build());
			} else {
				HttpUrl.Builder urlBuilder = oldRequest.url().newBuilder();
				for (String key : params.keySet()) {
					urlBuilder.setQueryParameter(key, params.get(key));
				}
				newRequestBuilder.url(urlBuilder.build());
			}
		}
		newRequest = newRequestBuilder.build();
		return newRequest;
	}
}
