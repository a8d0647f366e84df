/*
 * Builds query strings and URLs from Hashtable parameter tables, and checks JSON replies for
 * errors; the class is marked @Deprecated. Fill methods mutate the caller's table with device ids,
 * version, fixed client keys and, in some variants, the customer number, tokens and passport uid
 * from AccountManager or FundUserManager. Serializers join every entry as "<separator>key=value"
 * in Hashtable enumeration order, then return that string, turn the first separator into "?" or
 * "#", or append it to a URL. UrlParamsBuilder assembles web-page parameter sets and picks the
 * delimiter from the shape of the target URL. Several methods reuse TradeParamUtil's key names and
 * its toLogString masking.
 */
package com.elveza.android.fund.util.tradeutil;

import android.content.Context;
import android.os.Build;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.user.UserEM;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * 交易相关的{@code URL}工具类。
 */
@Deprecated
public class TradeUrlUtil {

    /**
     * 参数键值对格式化成{@code queryString}。
     *
     * @param params   键值对参数
     * @return 以&开头的参数串
     */
    public static String toQueryString(Hashtable<String, String> params) {
        // The result starts with "&", and a null table gives null.
        return toQueryStringWithSeparator(params, "&");
    }

    public static String toQueryStringWithSeparator(Hashtable<String, String> params, String separator) {
        // A null table gives null, and an empty table gives "".
        if (params == null) return null;
        StringBuilder tempInfo = new StringBuilder();
        for (Enumeration<String> type = params.keys(); type.hasMoreElements(); ) {
            String key = type.nextElement();
            // Pairs follow enumeration order rather than insertion order, and nothing is
            // URL-encoded.
            tempInfo.append(separator + key + "=" + params.get(key));
        }
        FundLogger.debug(tempInfo.toString());
        return tempInfo.toString();
    }

    public static String toQueryUrl(Hashtable<String, String> params) {
        // Replaces only the first "&" with "?", so {a->1} becomes "?a=1".
        return toQueryString(params).replaceFirst("\\&", "?");
    }

    public static String appendParamsHideUid(String url, Hashtable<String, String> params) {
        // The removal mutates the caller's table, so uid and zone stay removed afterwards.
        if (url.contains("hideuid")) {
            params.remove("uid");
            params.remove("zone");
        }
        return appendParamsWithDelimiter(url, params, "?", "&");
    }

    public static String appendParamsDoubleAmp(String url, Hashtable<String, String> params) {
        // Uses "#" as the delimiter and "&&" as the separator. "/p" with {a->1} gives "/p#a=1",
        // while "/p#x&&y" gives "/p#x&&y&&a=1".
        return appendParamsWithDelimiter(url, params, "#", "&&");
    }

    public static String appendParamsHash(String url, Hashtable<String, String> params) {
        // "/p#x" with {a->1} gives "/p#x&a=1", and "/p" gives "/p#a=1".
        return appendParamsWithDelimiter(url, params, "#", "&");
    }

    private static String appendParamsWithDelimiter(String url, Hashtable<String, String> params, String delimiter, String separator) {
        String queryString = toQueryStringWithSeparator(params, separator);
        // The delimiter is searched for anywhere in the URL. replaceFirst reads the separator as a
        // regex, but "&" and "&&" have no special meaning there and match literally.
        if(url.contains(delimiter)) {
            return url + queryString;
        }
        return url + queryString.replaceFirst(separator, delimiter);
    }

    /**
     * url构建 返回包含基本参数的url
     *
     * @param params  url参数键值对
     * @return 以?开头的参数串
     */
    public static String buildUrlWithCommonParams(Context context,Hashtable<String, String> params) {
        // A null table is replaced with a new one; otherwise the caller's table is filled in
        // place.
        if(params == null){
            params = new Hashtable<>();
        }
        if(context!=null){
            params.put("deviceid", DeviceUtil.getDeviceId(context));
            // deviceid and MobileKey carry the same DeviceUtil id.
            params.put("MobileKey", DeviceUtil.getDeviceId(context));
            params.put("version", CommonUtils.getAppVersionName(context));
        }
        params.put("appType", "ttjj");
        params.put("plat", "Android");
        // 产品标识
        params.put("product","EFund");
        // Returns only the "?k=v&..." string, not a full URL.
        return toQueryUrl(params);
    }

    public static String buildCommonQueryUrl(Context context, Hashtable<String, String> params){
        // After the fill the table is never null, so the result always starts with "&", or is ""
        // if the table were empty.
        params = fillCommonParams(context,params);
        return toQueryString(params);
    }

    /**
     * Writes the same keys as buildUrlWithCommonParams but returns the table instead of a string.
     */
    public static Hashtable<String,String> fillCommonParams(Context context,Hashtable<String,String> params){
        if(params == null){
            params = new Hashtable<String, String>();
        }
        if(context!=null){
            params.put("deviceid", DeviceUtil.getDeviceId(context));
            params.put("MobileKey", DeviceUtil.getDeviceId(context));
            params.put("version", CommonUtils.getAppVersionName(context));
        }
        params.put("appType", "ttjj");
        params.put("plat", "Android");
        // 产品标识
        params.put("product","EFund");
        return params;
    }

    public static Hashtable<String,String> fillCommonParamsAppVersion(Context context,Hashtable<String,String> params){
        if(params == null){
            params = new Hashtable<String, String>();
        }
        if(context!=null){
            params.put("deviceid", DeviceUtil.getDeviceId(context));
            params.put("MobileKey", DeviceUtil.getDeviceId(context));
            // This is the only difference from fillCommonParams: the version goes under
            // "AppVersion" instead of "version".
            params.put("AppVersion", CommonUtils.getAppVersionName(context));
        }
        params.put("appType", "ttjj");
        params.put("plat", "Android");
        // 产品标识
        params.put("product","EFund");
        return params;
    }

    public static Hashtable<String,String> fillSearchHotParams(Hashtable<String,String> params){
        if(params == null){
            params = new Hashtable<String, String>();
        }
        // There is no Context argument; the application Context from AppContextHolder is used, and
        // device keys are skipped if that holder returns null. The table gets
        // ProductType=SearchHot instead of product.
        if(AppContextHolder.getContext()!=null){
            params.put("deviceid", DeviceUtil.getDeviceId(AppContextHolder.getContext()));
            params.put("MobileKey", DeviceUtil.getDeviceId(AppContextHolder.getContext()));
            params.put("AppVersion", CommonUtils.getAppVersionName(AppContextHolder.getContext()));
        }
        params.put("appType", "ttjj");
        params.put("plat", "Android");
        // 产品标识
        params.put("ProductType","SearchHot");
        return params;
    }

    /**
     * 参数键值对格式化成{@code queryString}
     *
     * @param context
     * @param params   键值对参数
     * @return 以&开头的参数串
     */
    public static String toQueryStringForContext(Context context, Hashtable<String, String> params) {
        // Passes replaceLongKey as false.
        return toQueryStringWithParams(context, params,false);
    }

    public static Map<String,String> fillParamsMap(Context context, Hashtable<String, String> params){
        // Returns the same table object, typed as a Map.
        return fillParamsMapWithFlag(context, params,false);
    }

    public static String toQueryStringWithParams(Context context, Hashtable<String, String> params,boolean replaceLongKey){
        if (params == null){
            return null;
        }

        // The fill mutates params in place, so its return value is not needed.
        fillParamsMapWithFlag(context, params, replaceLongKey);

        StringBuilder tempInfo = new StringBuilder();
        for (Enumeration<String> type = params.keys(); type.hasMoreElements();) {
            String key = type.nextElement();
            tempInfo.append("&"+key+"="+params.get(key));
        }
        // Logs the masked form from TradeParamUtil, while the returned string holds the real token
        // values.
        FundLogger.verbose(TradeParamUtil.toLogString(params));
        return tempInfo.toString();
    }


    public static Map<String,String> fillParamsMapWithFlag(Context context, Hashtable<String, String> params,boolean replaceLongKey){
        if (params == null){
            return null;
        }

        params.put(TradeParamUtil.appTypeKey, "ttjj");
        params.put(TradeParamUtil.userAgentKey, "Android");
        params.put(TradeParamUtil.serverVersionKey, CommonUtils.getLibraryVersion());
        if (context != null) {
            // Release strings without "android" in any case are prefixed, so "13" becomes "Android
            // 13".
            String os = Build.VERSION.RELEASE;
            if (os != null && os.toLowerCase() != null && !os.toLowerCase().contains("android")) {
                os = "Android " + os;
            }
            params.put("DeviceOS", os);
            params.put(TradeParamUtil.marketChannelKey, CommonUtils.getEastmoneyChannelId(context));
            // CustomerNo and UserId both receive the same customer number.
            params.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
            params.put(TradeParamUtil.userIdKey, AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
            params.put(TradeParamUtil.phoneTypeKey, context.getResources().getString(R.string.phone_os));
            params.put(TradeParamUtil.versionKey, CommonUtils.getAppVersionName(context));
            params.put(TradeParamUtil.mobileKeyName, DeviceUtil.getDeviceId(context));
            params.put(TradeParamUtil.deviceIdKey, DeviceUtil.getDeviceId(context));
            // uToken is added only when a current key exists, and it overwrites any caller value.
            if(AccountManager.getInstance().hasCurrentKey(context)) {
                params.put(TradeParamUtil.uTokenKey, AccountManager.getInstance().getUser().getuToken(context));
            }
            // cToken is filled only when the caller supplied none, so a caller's cToken survives.
            if (!params.containsKey(TradeParamUtil.cTokenKey)){
                params.put(TradeParamUtil.cTokenKey, AccountManager.getInstance().getUser().getcToken(context));
            }
        }
        // 客户端标识
        params.put(TradeParamUtil.platKey,"Android");
        // 产品标识
        params.put(TradeParamUtil.productKey,"EFund");
        // ReqNo is the current epoch time in milliseconds, written last.
        params.put(TradeParamUtil.reqNoKey, String.valueOf(System.currentTimeMillis()));
        return params;
    }

    public static String buildSignedQuery(Context context,Hashtable<String, String> params){
        if (params == null) {
            return null;
        }

        // Writes the same keys as TradeParamUtil.fillCommonParams with isZoneOnly true, plus
        // cToken; there is no uToken, zone or UserId.
        params.put(TradeParamUtil.appTypeKey, "ttjj");
        params.put(TradeParamUtil.userAgentKey, "Android");
        params.put(TradeParamUtil.serverVersionKey, CommonUtils.getLibraryVersion());
        if (context != null) {
            params.put(TradeParamUtil.marketChannelKey, CommonUtils.getEastmoneyChannelId(context));
            params.put(TradeParamUtil.phoneTypeKey, context.getResources().getString(R.string.phone_os));
            params.put(TradeParamUtil.versionKey, CommonUtils.getAppVersionName(context));
            // cToken here comes from ServerAddressManager, not from the user, and it overwrites
            // any caller value.
            params.put(TradeParamUtil.cTokenKey, ServerAddressManager.getInstance(context).getCToken());
            params.put(TradeParamUtil.mobileKeyName, DeviceUtil.getDeviceId(context));
        }
        params.put(TradeParamUtil.reqNoKey, String.valueOf(System.currentTimeMillis()));

        StringBuilder tempInfo = new StringBuilder();
        for (Enumeration<String> type = params.keys(); type.hasMoreElements();) {
            String key = type.nextElement();
            tempInfo.append("&"+key+"="+params.get(key));
        }
        FundLogger.verbose(TradeParamUtil.toLogString(params));
        return tempInfo.toString();
    }

    /**
     * 检查响应结果，处理错误
     *
     * @param dialogManager 用于提示错误消息
     * @param response      接口返回的JSON
     * @return 响应失败时返回true
     */
    public static boolean handleResponseError(DialogManager dialogManager, JSONObject response) {
        // A null response returns false and shows nothing.
        boolean hasError = false;
        if (response != null) {
            // A missing Success field counts as failure, because optBoolean then returns false.
            Boolean success = response.optBoolean("Success");
            if (success == null || success == false) {
                // optString returns "" for a missing FirstError, so an empty message shows no
                // dialog.
                String message = response.optString("FirstError");// 错误消息
                if (message != null && message.length() > 0) {
                    int errorCode = response.optInt("ErrorCode");
                    // ErrorCode 121 returns true without showing a warning; a missing ErrorCode
                    // reads as 0.
                    if(errorCode==121){
                        return true;
                    }
                    dialogManager.showWarning(message);
                }
                // A failure returns true even when no message was shown.
                hasError = true;
            }
        }
        return hasError;
    }

    public static String buildInfoQuery(Context context,
                                        Hashtable<String, String> params){
        // The filled table is the same object the caller passed.
        params = fillInfoParams(context, params);

        StringBuilder tempInfo = new StringBuilder();
        for (Enumeration<String> type = params.keys(); type.hasMoreElements();) {
            String key = type.nextElement();
            tempInfo.append("&"+key+"="+params.get(key));
        }
        return tempInfo.toString();
    }

    public static Hashtable<String, String> fillInfoParams(Context context,
                                                           Hashtable<String, String> params) {
        if (params == null)
            return null;
        if (context != null) {
            params.put("MarketChannel", CommonUtils.getEastmoneyChannelId(context));
            params.put("DeviceId", DeviceIdUtil.getDeviceId(context));
            params.put("MobileKey", DeviceUtil.getDeviceId(context));
            // A caller key "appVersion" with a lowercase a suppresses "AppVersion". The check is
            // case-sensitive, so a caller's "AppVersion" is overwritten.
            if(!params.containsKey("appVersion")) {
                params.put("AppVersion", CommonUtils.getAppVersionName(context));
            }
        }

        // passportId is the user's uid only when loadPassFlag is true and a user exists; otherwise
        // it is "", so the key is always present.
        if (FundUserManager.getInstance().loadPassFlag()
                && FundUserManager.getInstance().getUser() != null) {
            UserEM user = FundUserManager.getInstance().getUser();
            params.put(TradeParamUtil.passportIdKey, user.getUid());
        } else {

            params.put(TradeParamUtil.passportIdKey, "");
        }
        params.put("Plat", "Android");
        params.put("OSVersion", Build.VERSION.RELEASE);
        params.put("key",
                "YOUR_INFO_API_KEY");
        return params;
    }

    @Deprecated
    public static String buildInfoQueryLegacy(Context context,
                                        Hashtable<String, String> params){
        params = fillInfoParamsLegacy(context, params);

        StringBuilder tempInfo = new StringBuilder();
        for (Enumeration<String> type = params.keys(); type.hasMoreElements();) {
            String key = type.nextElement();
            tempInfo.append("&"+key+"="+params.get(key));
        }
        return tempInfo.toString();
    }

    @Deprecated
    public static Hashtable<String, String> fillInfoParamsLegacy(Context context,
                                                                 Hashtable<String, String> params) {
        if (params == null)
            return null;
        // Unlike fillInfoParams, AppVersion is always overwritten, and cToken and uToken are both
        // added when a current key exists.
        if (context != null) {
            params.put("MarketChannel", CommonUtils.getEastmoneyChannelId(context));
            params.put("AppVersion", CommonUtils.getAppVersionName(context));
            params.put("DeviceId", DeviceIdUtil.getDeviceId(context));
            params.put("MobileKey", DeviceUtil.getDeviceId(context));
            if(AccountManager.getInstance().hasCurrentKey(context)) {
                params.put(TradeParamUtil.cTokenKey, AccountManager.getInstance().getUser().getcToken(context));
                params.put(TradeParamUtil.uTokenKey, AccountManager.getInstance().getUser().getuToken(context));
            }
        }

        if (FundUserManager.getInstance().loadPassFlag()
                && FundUserManager.getInstance().getUser() != null) {
            UserEM user = FundUserManager.getInstance().getUser();
            params.put(TradeParamUtil.passportIdKey, user.getUid());

        } else {

            params.put(TradeParamUtil.passportIdKey, "");
        }
        params.put("Plat", "Android");
        params.put("OSVersion", Build.VERSION.RELEASE);
        params.put("key",
                "YOUR_INFO_API_KEY");
        StringBuilder tempInfo = new StringBuilder();
        return params;
    }

    /**
     * Hashtable参数的便捷构建器。
     */
    public static class UrlParamsBuilder {

        /**
         * 构建参数后返回最终的URL格式字符串。
         *
         * @return URL格式字符串
         */
        public static String buildUrl(boolean post) {
            // Returns the "?"-led string of the base parameters, in enumeration order.
            return toQueryUrl(buildBaseParams(post));
        }

        /**
         * 构建基础参数
         *
         * @return 参数表
         */
        public static Hashtable<String, String> buildBaseParams(boolean post) {
            // The post and non-post sets share every key except showNavbar=0 and fromPlat=1, which
            // only the post set adds. isApp is "1" for post and "0" otherwise.
            Hashtable<String, String> params = new Hashtable<>();
            if(post){
                // appType
                params.put("appType", "ttjj");
                // 客户端标识
                params.put("platid", "2");
                // 客户端标识
                params.put("plat", "Android");
                // uid
                if (AccountManager.getInstance().hasLogined(AppContextHolder.getContext())) {
                    // uid
                    params.put("uid", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
                    // zone
                    params.put("zone", AccountManager.getInstance().getUser().getZone(AppContextHolder.getContext()));
                } else {
                    // Logged-out users still get uid and zone, as empty strings, so both keys are
                    // always present.
                    params.put("uid", "");
                    params.put("zone", "");
                }
                params.put("isApp", boolToFlag(post));
                // app版本号
                params.put("v", CommonUtils.getAppVersionName(AppContextHolder.getContext()));
                // 是否为终端，值固定为true
                params.put("terminal", "true");
                // 来源
                params.put("fromWhere", "native");
                params.put("showNavbar", "0");
                params.put("fromPlat", "1");
            }else {
                // appType
                params.put("appType", "ttjj");
                // 客户端标识
                params.put("platid", "2");
                // 客户端标识
                params.put("plat", "Android");
                if (AccountManager.getInstance().hasLogined(AppContextHolder.getContext())) {
                    // uid
                    params.put("uid", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
                    // zone
                    params.put("zone", AccountManager.getInstance().getUser().getZone(AppContextHolder.getContext()));
                } else {
                    params.put("uid", "");
                    params.put("zone", "");
                }
                params.put("isApp", boolToFlag(post));
                // app版本号
                params.put("v", CommonUtils.getAppVersionName(AppContextHolder.getContext()));
                // 是否为终端，值固定为true
                params.put("terminal", "true");
                // 来源
                params.put("fromWhere", "native");
            }
            return params;
        }


        /**
         * The share set has no uid, zone, terminal or fromWhere, but it always includes showNavbar
         * and fromPlat.
         */
        public static Hashtable<String, String> buildShareParams(boolean post) {
            Hashtable<String, String> params = new Hashtable<>();
            // appType
            params.put("appType", "ttjj");
            // 客户端标识
            params.put("platid", "2");
            // 客户端标识
            params.put("plat", "Android");
            params.put("isApp", boolToFlag(post));
            // app版本号
            params.put("v", CommonUtils.getAppVersionName(AppContextHolder.getContext()));
            params.put("showNavbar", "0");
            params.put("fromPlat", "1");
            return params;
        }

        /**
         * 将base params拼接到url上。
         *
         * @param url  url
         * @param params params
         * @return 拼接后的url，url为null时返回空串
         */
        public static String appendParamsFor(String url, Hashtable<String, String> params) {
            // A null URL gives "" before any delimiter check.
            if(url == null) return "";
            // A URL containing "#" and "&&" takes the double-ampersand join. A "#" alone takes the
            // "&" join after the hash, so "/p#/x" with {a->1} gives "/p#/x&a=1". Without "#", the
            // query goes after "?", and uid and zone are removed if the URL contains hideuid.
            if (url.contains("#")) {
                // #号后的参数拼接
                if (url.contains("&&")) {
                    return appendParamsDoubleAmp(url, params);
                } else {
                    return appendParamsHash(url, params);
                }
            } else {
                // 直接拼接在?后
                return appendParamsHideUid(url, params);
            }
        }

        /**
         * 构建url并返回。
         *
         * @param url  url
         * @return 拼接后的url
         */
        public static String buildUrlFor(String url, boolean post) {
            // Builds a fresh base table on each call, so the hideuid removal never affects other
            // callers.
            return appendParamsFor(url, buildBaseParams(post));
        }

        protected static boolean isTrueFlag(String value) {
            boolean result = false;
            // The value must be non-null, and only exactly "1" is true; "true" or " 1" give false.
            if (value.equals("1")) {
                result = true;
            }
            return result;
        }

        /**
         * The inverse of isTrueFlag: true maps to "1" and false to "0".
         */
        public static String boolToFlag(boolean value) {
            String result = "0";
            if (value) {
                result = "1";
            }
            return result;
        }

    }
}
