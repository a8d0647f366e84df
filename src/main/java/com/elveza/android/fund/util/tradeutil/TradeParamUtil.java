/*
 * Builds the parameter tables sent with HTTP requests and turns them into query strings or
 * multipart parts. Each fill method writes fixed client values, device and version values looked
 * up through the Context, and, depending on its flags, the customer number and session tokens read
 * from AccountManager or FundUserManager, then returns the same table. fillParams,
 * fillParamsWithToken and fillCommonParams return null for a null table, while the other fill
 * methods create a new one. joinParams serializes a table as "&key=value" pairs that
 * toQueryString, toQueryUrl and appendQuery build on, and parseQuery reverses the split.
 * toLogString masks cToken and uToken values before fillCommonParams and joinParams log a table.
 */
package com.elveza.android.fund.util.tradeutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 处理所有关于http接口的参数构造,默认的参数,注意是默认参数,有时需要去除一些参数
 *
 */
public class TradeParamUtil {

	/**
	 * Key names written into the request tables. These fields are public static and not final, so
	 * any reassignment changes the key every later fill writes.
	 */
	public static String appTypeKey = "appType";
	public static String userAgentKey = "UserAgent";
	public static String serverVersionKey = "ServerVersion";
	public static String marketChannelKey = "MarketChannel";
	public static String phoneTypeKey = "PhoneType";
	public static String versionKey = "Version";
	public static String mobileKeyName = "mobileKey";
	public static String reqNoKey = "ReqNo";
	public static String deviceIdKey = "deviceid";
	public static String platKey = "plat";
	public static String productKey = "product";
	public static String appNameKey = "appName";
	public static String osVersionKey = "osVersion";
	public static String platIdKey = "platId";
	public static String appVersionKey = "appVersion";
	public static String screenKey = "screen";

	/**
	 * Session keys. cTokenKey and uTokenKey also name the only two entries whose values
	 * toLogString masks.
	 */
	public static String cTokenKey = "cToken";
	public static String uTokenKey = "uToken";
	public static String zoneKey = "zone";
	public static String userIdKey = "UserId";
	public static String passportIdKey = "passportId";
	public static String followUidKey = "followuid";
	public static String piKey = "pi";
	public static String passportCTokenKey = "passportcToken";
	public static String passportUTokenKey = "passportuToken";
	/**
	 * Shares its value with FundCTokenInterceptor.tokenErrorStopKey, so a change there changes the
	 * key written here; fillTradeParams writes that key directly.
	 */
	public static String ctokenHeaderKey = FundCTokenInterceptor.tokenErrorStopKey;


	/**
	 * Map形式的参数填注
	 *
	 * @param context
	 * @param params
	 * @return 填注后的参数，params为null时返回null
	 */
	public static Hashtable<String, String> fillParams(Context context, Hashtable<String, String> params) {
		// Delegates with isZoneOnly false, so with a non-null context it also adds zone, UserId,
		// cToken and, when a current key exists, uToken.
		return fillCommonParams(context, params, false);
	}

	public static Hashtable<String, String> fillParamsWithToken(Context context, Hashtable<String, String> params) {
		// This check must come before the put below; Hashtable.put on a null table would throw
		// before fillParams could return null.
		if(params == null){
			return null;
		}
		// The marker goes in before the common fill, and fillCommonParams never writes this key,
		// so the "true" value survives.
		params.put(ctokenHeaderKey, "true");
		return fillParams(context, params);
	}

	/**
	 * 填注公共的参数
	 *
	 * @param context
	 * @param params
	 * @return 填注后的参数，params为null时返回null
	 */
	public static Hashtable<String, String> fillCommonParams(Context context,
													  Hashtable<String, String> params,boolean isZoneOnly) {
		// A null table is not replaced here; callers get null back.
		if (params == null) {
			return null;
		}
		// These three keys and ReqNo are written even when context is null, overwriting any caller
		// values under the same names.
		params.put(appTypeKey, "ttjj");
		params.put(userAgentKey, "Android");
		params.put(serverVersionKey, CommonUtils.getLibraryVersion());
		// Without a Context, only appType, UserAgent, ServerVersion and ReqNo end up in the table.
		if (context != null) {
			params.put(marketChannelKey, CommonUtils.getEastmoneyChannelId(context));
			params.put(phoneTypeKey, context.getResources().getString(R.string.phone_os));
			params.put(versionKey, CommonUtils.getAppVersionName(context));
			params.put(mobileKeyName, DeviceUtil.getDeviceId(context));
			// When isZoneOnly is true, none of zone, UserId, cToken or uToken is added.
			if (!isZoneOnly) {
				params.put(zoneKey, AccountManager.getInstance().getUser().getZone(context));
				// The customer number is read with the application Context from AppContextHolder,
				// not with the context passed in.
				params.put(userIdKey, AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));

				params.put(cTokenKey, AccountManager.getInstance().getUser().getcToken(context));
				// uToken is added only when AccountManager reports a current key; cToken is put
				// regardless. Hashtable rejects null values, so a getter returning null here would
				// throw NullPointerException.
				if(AccountManager.getInstance().hasCurrentKey(context)) {
					params.put(uTokenKey, AccountManager.getInstance().getUser().getuToken(context));
				}
			}
		}

		// ReqNo is the current epoch time in milliseconds as a decimal string. It is written last,
		// so two fills in the same millisecond share a value.
		params.put(reqNoKey, String.valueOf(System.currentTimeMillis()));
		// Logs through toLogString, so token values appear as "***".
		FundLogger.verbose(toLogString(params));
		return params;
	}

	/**
	 * 生成用于日志的参数串，隐去cToken和uToken的值
	 */
	static String toLogString(Hashtable<String, String> params) {
		// Each entry becomes "&key=value" in Hashtable enumeration order, not insertion order. For
		// example, {cToken->abc, zone->1} yields "&cToken=***" and "&zone=1" in either order.
		StringBuilder logInfo = new StringBuilder();
		for (Enumeration<String> type = params.keys(); type.hasMoreElements(); ) {
			String key = type.nextElement();
			// Only the exact names held in cTokenKey and uTokenKey are masked; values under every
			// other key are logged as they are.
			boolean secret = cTokenKey.equals(key) || uTokenKey.equals(key);
			// A value cannot be null here, because a Hashtable never holds null values.
			logInfo.append("&" + key + "=" + (secret ? "***" : params.get(key)));
		}
		return logInfo.toString();
	}


	/**
	 * 填注公共的参数
	 *
	 * @param context
	 * @param params
	 * @return 填注后的参数
	 */
	public static Hashtable<String, String> fillTradeParams(Context context,
													  Hashtable<String, String> params,boolean unify) {
		// Unlike fillCommonParams, a null table is replaced with a new one, so this method never
		// returns null.
		if (params == null) {
			params = new Hashtable<String, String>();
		}
		if (context != null) {
			params.put(deviceIdKey, DeviceUtil.getDeviceId(context));
			params.put(versionKey, CommonUtils.getAppVersionName(context));
			// With unify set, cToken comes from FundUserManager's JJctoken when needUnify returns
			// an empty string, and from AccountManager otherwise. uToken comes from AccountManager
			// in both cases.
			if(unify){
				if (FundUserManager.getInstance().getUser().needUnify(context).equals("")) {
					params.put(cTokenKey, FundUserManager.getInstance().getUser().getJJctoken(context));
				} else {
					params.put(cTokenKey, AccountManager.getInstance().getUser().getcToken(context));
				}
				params.put(uTokenKey, AccountManager.getInstance().getUser().getuToken(context));
			}
		}
		// These fixed keys are written after the Context-dependent ones and regardless of context,
		// overwriting caller values with the same names.
		params.put(appTypeKey, "ttjj");
		params.put(platKey, "Android");
		params.put(productKey, "EFund");
		// This method always marks the request with "true" under the interceptor key, while
		// fillParams leaves the key out unless fillParamsWithToken is used.
		params.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
		params.put(reqNoKey, String.valueOf(System.currentTimeMillis()));
		return params;
	}

	/**
	 * 填注账户参数
	 *
	 * @param context
	 * @param params
	 * @return 填注后的参数
	 */
	public static Hashtable<String, String> fillAccountParams(Context context,
														Hashtable<String, String> params,boolean unify) {
		// A null table is replaced with a new one, so the result is never null.
		if (params == null) {
			params = new Hashtable<String, String>();
		}
		if (context != null) {
			if(unify){
				// Tokens come from one of two sources. If needUnify is non-empty, the table gets
				// AccountManager's cToken and uToken plus the passport uid. Otherwise, if JJctoken
				// is non-empty, that token becomes cToken, with the uid and no uToken. If neither
				// holds, no token or passport keys are added.
				if(FundUserManager.getInstance().getUser() != null){
					if (!DisplayFormatUtil.isEmpty((FundUserManager.getInstance().getUser().needUnify(context)))) {
						params.put(cTokenKey, AccountManager.getInstance().getUser().getcToken(context));
						params.put(uTokenKey, AccountManager.getInstance().getUser().getuToken(context));
						params.put(passportIdKey,FundUserManager.getInstance().getUser().getUid());
					}else if (!DisplayFormatUtil.isEmpty(FundUserManager.getInstance().getUser().getJJctoken(context))) {
						params.put(cTokenKey, FundUserManager.getInstance().getUser().getJJctoken(context));
						params.put(passportIdKey,FundUserManager.getInstance().getUser().getUid());
					}
				}

			}
			// appVersion and UserId are added whenever context is non-null, whatever the value of
			// unify.
			params.put(appVersionKey, CommonUtils.getAppVersionName(context));
			params.put(userIdKey, AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
		}
		return params;
	}

	/**
	 * 填注不带token的交易公共参数
	 *
	 * @param context
	 * @param params
	 * @return 填注后的参数
	 */
	public static Hashtable<String, String> fillUserParams(Context context,
														   Hashtable<String, String> params) {
		// This is the trade fill with unify false: device id, version and the fixed keys, but no
		// cToken or uToken.
		return fillTradeParams(context, params, false);
	}

	/**
	 * 填注APP参数
	 *
	 * @param context
	 * @param params
	 * @return 填注后的参数
	 */
	public static Hashtable<String, String> fillAppParams(Context context,
														  Hashtable<String, String> params) {
		// This default stays in place if the package lookup throws, so appName falls back to
		// "ttjj".
		String appType = "ttjj";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			// appName is chosen from the app's displayed label: an exact match with one of the two
			// labels gives "dqb" or "hqb", and any other label gives "ttjj".
			if (info.applicationInfo.loadLabel(pm).toString().equals("定期宝")) {
				appType = "dqb";
			} else if (info.applicationInfo.loadLabel(pm).toString().equals("活期宝")) {
				appType = "hqb";
			} else {
				appType = "ttjj";
			}

		} catch (PackageManager.NameNotFoundException e) {
			// A lookup failure is only printed, and filling continues with the default appType.
			e.printStackTrace();
		}
		// The table is created only after the lookup, so params may be null on entry.
		if (params == null) {
			params = new Hashtable<String, String>();
		}

		// Every key below is written unconditionally, replacing caller values with the same names.
		params.put(userIdKey, AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
		params.put(platIdKey, "2");
		params.put(appNameKey, appType);
		params.put(appVersionKey, CommonUtils.getAppVersionName(context));
		params.put(serverVersionKey, CommonUtils.getLibraryVersion());
		params.put(osVersionKey, Build.VERSION.RELEASE);
		params.put(screenKey, CommonUtils.getScreenSize(context));
		params.put(deviceIdKey, DeviceUtil.getDeviceId(context));
		params.put(marketChannelKey, CommonUtils.getEastmoneyChannelId(context));
		params.put(reqNoKey, String.valueOf(System.currentTimeMillis()));

		return params;
	}

	/**
	 * 增加用户抬头参数
	 *
	 * @param context
	 * @param params
	 * @return 填注后的参数
	 */
	public static Hashtable<String, String> fillZoneParams(Context context, Hashtable<String, String> params,boolean isTrade) {
		if (params == null) {
			params = new Hashtable<String, String>();
		}
		// Adds only the user keys that fillCommonParams adds when isZoneOnly is false: zone,
		// UserId, cToken and the conditional uToken. No device or fixed keys are added, and no
		// ReqNo.
		if (context != null) {
			params.put(zoneKey, AccountManager.getInstance().getUser().getZone(context));
			params.put(userIdKey, AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
			params.put(cTokenKey, AccountManager.getInstance().getUser().getcToken(context));
			if(AccountManager.getInstance().hasCurrentKey(context)) {
				params.put(uTokenKey, AccountManager.getInstance().getUser().getuToken(context));
			}
		}
		return params;
	}

	/**
	 * 参数键值对格式化成{@code queryString}。
	 */
	public static String toQueryString(Hashtable<String, String> params) {
		// The result starts with "&", so {a->1} gives "&a=1". A null table gives null.
		return joinParams(params, "&");
	}

	public static String toQueryUrl(Hashtable<String, String> params) {
		// Only the first "&" is swapped for "?"; "\\&" is a regex escape for a literal ampersand.
		// For example, {a->1, b->2} gives "?a=1&b=2" or "?b=2&a=1", depending on enumeration
		// order.
		return toQueryString(params).replaceFirst("\\&", "?");
	}

	/**
	 * Keys and values are concatenated as they are, with no URL encoding.
	 */
	private static String joinParams(Hashtable<String, String> params, String connector) {
		if (params == null) {
			return null;
		}
		StringBuilder tempInfo = new StringBuilder();
		for (Enumeration<String> type = params.keys(); type.hasMoreElements(); ) {
			String key = type.nextElement();
			tempInfo.append(connector + key + "=" + params.get(key));
		}
		// Logs the masked form, not the string that is returned.
		FundLogger.debug(toLogString(params));
		return tempInfo.toString();
	}

	/**
	 * 把参数拼接到url上：url已含{@code ?}时以{@code &}接在后面，否则第一个{@code &}换成{@code ?}。
	 * url含hideuid时去掉uid和zone参数。
	 *
	 * @param url    url
	 * @param params query
	 * @return full url with query
	 */
	public static String appendQuery(String url, Hashtable<String, String> params) {
		//检测是否需要去掉uid参数
		if (url.contains("hideuid")) {
			// The removal changes the caller's table, so uid and zone are also gone for any later
			// use of it.
			params.remove("uid");
			params.remove("zone");
		}
		return appendQueryWithDelimiter(url, params, "?", "&");
	}

	private static String appendQueryWithDelimiter(String url, Hashtable<String, String> params, String delimiter, String connector) {
		String queryString = joinParams(params, connector);
		// If the URL already contains "?", the "&"-led string is appended unchanged. Otherwise the
		// first connector becomes "?": "/p" with {a->1} gives "/p?a=1", while "/p?x=0" gives
		// "/p?x=0&a=1".
		if(url.contains(delimiter)) {
			return url + queryString;
		}
		return url + queryString.replaceFirst(connector, delimiter);
	}

	/**
	 * 把url中的query转换成map。
	 *
	 * @param url url
	 * @return 参数map，url为null时为空map
	 */
	public static Map<String, String> parseQuery(String url) {
		// A fresh mutable map is returned on every path, so callers get an empty map, never null.
		Map<String, String> result = new HashMap<>(0);
		if (url == null) {
			return result;
		}
		try {
			String ready = url;
			// The part after "?" is used only when "?" comes before the first "=". A string led by
			// "&", as toQueryString produces, drops that one ampersand, and anything else is
			// parsed whole. For example, "/p?a=1&b=2" gives {a->1, b->2}.
			if (url.contains("?") && url.indexOf("?") < url.indexOf("=")) {
				ready = url.substring(url.indexOf("?") + 1);
			} else if (url.startsWith("&")) {
				ready = url.substring(1, url.length());
			}
			String[] extract = ready.split("&");
			for (int i = 0; i < extract.length; i++) {
				// A pair is kept only if it splits into exactly two parts. "a" and "a=" are
				// dropped because split drops trailing empty strings, and "a=b=c" is dropped too.
				// A repeated key keeps its last value.
				String[] newDest = extract[i].split("=");
				if (newDest.length == 2) {
					result.put(newDest[0], newDest[1]);
				}
			}
		} catch (Exception e) {
			// Any runtime exception returns the pairs collected so far.
			return result;
		}
		return result;
	}

	/**
	 * 把map参数拼接成{@code key=value&key=value}形式。
	 * <p>
	 * eg.1
	 * params为空时: "" -> ""
	 * params不为空时: [key1->value1, key2->value2] -> key1=value1&key2=value2
	 * @param params params
	 * @return 拼接后的参数串
	 */
	public static String joinMapParams(Map<String, Object> params) {
		// A null map gives "" rather than null, unlike toQueryString.
		if (params == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		Set<Map.Entry<String, Object>> entrySet = params.entrySet();
		for (Map.Entry<String, Object> entry : entrySet) {
			// append renders values with String.valueOf, so a null value prints "null". Pair order
			// follows the map's iteration order.
			sb.append(entry.getKey()).append("=").append(entry.getValue());
			sb.append("&");
		}
		String s = sb.toString();
		// Strips the single trailing "&". An empty map appended nothing, so it returns "".
		if (s.endsWith("&")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/**
	 * 构建Multipart请求的参数
	 * buildMultipartBody {@code Multipart}。
	 * <p>
	 * eg.1
	 * file为空时: "" -> [key1->value1, key2->value2]
	 * file不为空时: file -> [key1->value1, key2->value2]
	 * @param filePath       文件路径
	 * @param fileLabel      参数名
	 * @param fileName         接口文档约定名称
	 * @param params         其他参数
	 * @return full Multipart Body
	 */
	public static Map<String,RequestBody> buildMultipartBody(String filePath, String fileLabel, String fileName, HashMap<String, String> params) {
		Map<String,RequestBody> map = new HashMap<>();
		// The file part is added only for a non-empty path; this method does not check that the
		// file exists.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			//以image/jpeg类型封装上传文件
			RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
			// The key carries the file name inside the part name. Label "img" and name "a.jpg"
			// give the key img"; filename="a.jpg, so a header built as name="<key>" reads
			// name="img"; filename="a.jpg".
			map.put(fileLabel + "\"; filename=\"" + fileName, requestBody);
		}
		if (params != null) {
			for (Map.Entry<String, String> memberEntry : params.entrySet()) {
				// Each extra field becomes a part with no media type; a field named like the file
				// key replaces the file part.
				map.put(memberEntry.getKey(), RequestBody.create(null,memberEntry.getValue()));
			}
		}
		return map;
	}
}
