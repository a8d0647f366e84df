/*
 * Builds request query strings from a Hashtable of parameters and checks server JSON replies for
 * failure. getParamsNew adds the common client fields (market channel, device key, versions,
 * tokens and a per-request number) before joining them. hasError shows the reply's first error in
 * a dialog.
 */
package com.elveza.android.fund.activity.fundtrade.util;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.log.Logger;

import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONObject;

public class PostPamams {

	public final static String LOCATION = "Location";
	public final static String REFERRER = "Referrer";
	public final static String MOBILEKEY = "mobileKey";
	public final static String UTOKEN = "uToken";
	public final static String CTOKEN = "cToken";

	/**
	 * Adds UserAgent to the caller's table, then joins every entry as "&key=value" with a leading
	 * ampersand and no URL encoding. The order follows the Hashtable enumeration, which is
	 * unspecified, and a null params gives null.
	 */
	@Deprecated
	public static String getParams(Hashtable<String, String> params) {
		if (params != null) {
			params.put("UserAgent", "Android");//终端:Android
			StringBuilder ret = new StringBuilder();
			Enumeration<String> keys = params.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				String value = params.get(key);
				ret.append("&" + key + "=" + value);
			}
			Logger.d(ret.toString());
			return ret.toString();
		} else
			return null;
	}

	/**
	 * Writes into the caller's table and replaces any keys with the same name. Hashtable rejects
	 * null values, so if any helper here returns null, put throws NullPointerException.
	 */
	public static String getParamsNew(BaseActivity ctx, Hashtable<String, String> params) {
		if (params != null) {
			params.put("MarketChannel", Functions.getMarketName(ctx));
			params.put("UserAgent", "Android");// 终端:Android
			params.put("PhoneType", FundApp.PhoneType);
			params.put("ServerVersion", Functions.getSerVersionName());
			params.put("Version", Functions.getVersionName(ctx));
			params.put("cToken", FundApp.mUser.getcToken());
			params.put("mobileKey", Functions.getDeviceId(ctx));
			params.put("ReqNo", String.valueOf(System.currentTimeMillis()));// 每次请求号要不同

			// uToken is added only after login; otherwise any uToken already in the table is sent
			// unchanged.
			if (LoginActivity.bHasLogined) {
				params.put("uToken", FundApp.mUser.getuToken());
			}

			StringBuilder ret = new StringBuilder();
			Enumeration<String> keys = params.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				String value = params.get(key);
				ret.append("&" + key + "=" + value);
			}
			return ret.toString();
		} else
			return null;
	}

	/**
	 * optBoolean gives false when "Success" is absent, so a reply without it counts as an error.
	 * The dialog is skipped only for ErrorCode 121, and true is still returned then. A null reply
	 * gives false.
	 */
	public static boolean hasError(DialogManager fdu, JSONObject obj) {
		if (obj != null) {
			Boolean success = obj.optBoolean("Success");
			if (success == null || !success) {
				String errorMsg = obj.optString("FirstError");
				if (errorMsg != null && obj.optInt("ErrorCode") != 121)
					fdu.showMessageDialog(errorMsg);
				return true;
			}
		}
		return false;
	}

}
