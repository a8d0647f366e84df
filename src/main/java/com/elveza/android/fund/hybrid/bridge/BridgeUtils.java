/*
 * Parses the arguments that a JavaScript call to native code packs into a URL, and converts
 * between org.json, Gson and Java collections for the bridge. A call URL carries its arguments as
 * JSON between the first "(" and the last ")". extractDecodedArgs or extractArgs reads that text,
 * and getCallbackMethodName, getArgField and launchAppOrGetUrl then pick it apart. Query
 * parameters after "?" and a post id after "#" are read by plain string splitting. Other helpers
 * show or hide a BaseActivity's loading dialog, report app installation as "1" or "0", and flatten
 * a bank card into JSON; no method keeps state.
 */
package com.elveza.android.fund.hybrid.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeUtils {

    /**
     * Returns the URL-decoded text between the first "(" and the last ")". It returns null when
     * either bracket is missing, or when the text from the first "(" to the end is exactly "()".
     * Example: "invoke(%7B%22a%22%3A1%7D)" gives {"a":1}, and "invoke()" gives null.
     */
    public static String extractDecodedArgs(String url) {
        if (url.contains("(") && url.contains(")") && !url.substring(url.indexOf("("), url.length()).equals("()"))
            return DisplayFormatUtil.urlDecode(url.substring(url.indexOf("(") + 1, url.lastIndexOf(")")));
        return null;
    }
    /**
     * Uses the same bracket rules as extractDecodedArgs but returns the text still encoded;
     * getArgField parses this form, so its JSON must arrive unencoded.
     */
    public static String extractArgs(String url) {
        if (url.contains("(") && url.contains(")") && !url.substring(url.indexOf("("), url.length()).equals("()"))
            return url.substring(url.indexOf("(") + 1, url.lastIndexOf(")"));
        return null;
    }
    /**
     * Reads callbackMethodName from the decoded JSON arguments and strips one trailing "()", so
     * "onDone()" becomes "onDone". The result is an empty string when there are no arguments, when
     * the key is absent, or when the JSON fails to parse (the exception is only printed).
     */
    public static String getCallbackMethodName(String url) {
        String callbackMethodName = "";
        String args = extractDecodedArgs(url);
        if (args != null) {
            try {
                JSONObject json = new JSONObject(args);
                callbackMethodName = json.optString("callbackMethodName");
                if (callbackMethodName.endsWith("()")) {
                    callbackMethodName = callbackMethodName.substring(0, callbackMethodName.length() - 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return callbackMethodName;
    }
    /**
     * Looks up one field of the undecoded argument JSON; optString turns a missing field into an
     * empty string, and a parse failure also leaves the empty default.
     */
    public static String getArgField(String field, String url) {
        String args = "";
        String extractArgs = extractArgs(url);
        if (extractArgs != null) {
            try {
                JSONObject json = new JSONObject(extractArgs);
                args = json.optString(field);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return args;
    }
    public static String getNameParam(String invokeUrl) {
        return getQueryParam(invokeUrl, "name");
    }
    public static String getCouponParam(String invokeUrl) {
        return getQueryParam(invokeUrl, "coupon");
    }
    public static String getIdParam(String invokeUrl) {
        return getQueryParam(invokeUrl, "id");
    }
    /**
     * Scans the pairs after the first "?", split on "&", and takes the text after "=" of the first
     * pair that starts with param; "a?name=x&id=7" with "id" gives "7". A pair ending in "=" gives
     * an empty value, and so does a URL without "?" or without a match. Values are not
     * URL-decoded.
     */
    public static String getQueryParam(String invokeUrl, String param) {
        String result = "";
        if (invokeUrl.contains("?")) {
            String args = invokeUrl.substring(invokeUrl.indexOf("?") + 1, invokeUrl.length());
            String[] split = args.split("&");
            for (int i = 0; i < split.length; i++) {
                String parm = split[i];
                if (parm.startsWith(param)) {
                    if (parm.indexOf("=") + 1 == parm.length()) {
                        result = "";
                    } else {
                        result = parm.substring(parm.indexOf("=") + 1, parm.length());
                    }
                    break;
                }
            }
        }
        return result;
    }
    /**
     * Does nothing for activities that are not a BaseActivity; the dialog text is fixed.
     */
    public static void showLoading(Activity activity) {
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).showProgressDialog("加载中");
    }
    public static void hideLoading(Activity activity) {
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).closeProgressDialog();
    }
    /**
     * Counts a package as installed only when the package manager has a launch intent for it, so
     * an installed package with no launcher activity reports "0". It uses the application context
     * from AppContextHolder, so it needs no activity.
     */
    public static String isAppInstalled(String packageName) {
        Context context = AppContextHolder.getContext();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            //已安装
            return "1";
        } else {
            //未安装
            return "0";
        }
    }


    /**
     * 银行卡信息转json，jumppay 时附带银行App是否已安装
     */
    public static JSONObject bankInfoToJson(BaseBankInfo bankInfo) {
        // Each bank field is copied under a fixed lowercase key. A JSONException stops filling at
        // that field, and the partly filled object is still returned.
        JSONObject assetJson = new JSONObject();
        try {
            assetJson.put("accountno", bankInfo.getAccountNo());
            assetJson.put("bankcode", bankInfo.getBankCode());
            assetJson.put("bankname", bankInfo.getBankName());
            assetJson.put("bankcardno", bankInfo.getBankCardNo());
            assetJson.put("bankstate", bankInfo.getBankStatus());
            assetJson.put("bankavavol", bankInfo.getBankAvaVol());
            assetJson.put("hasbranch", bankInfo.hasBranch());
            assetJson.put("canpayment", bankInfo.canPayment());
            assetJson.put("enabletips", bankInfo.enableTips());
            assetJson.put("tips", bankInfo.getTips());
            assetJson.put("ishqb", bankInfo.isHqb());
            assetJson.put("channeltips", bankInfo.getChannelTips());
            assetJson.put("recommendhqbtips", bankInfo.getRecommendHqbTips());
            assetJson.put("title", bankInfo.getTitle());
            assetJson.put("bgcolor", bankInfo.getBgColor());
            assetJson.put("fontcolor", bankInfo.getFontColor());
            assetJson.put("tradeflow", bankInfo.getTradeFlow());
            // installed is added only for the jumppay trade flow, from BankList.isBocPayInstalled
            // for this bank code; other flows leave the key out.
            if (bankInfo.getTradeFlow() != null && bankInfo.getTradeFlow().equals("jumppay")) {
                assetJson.put("installed", BankList.isBocPayInstalled(AppContextHolder.getContext(), bankInfo.getBankCode()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return assetJson;
    }

    //检查是否已安装应用，有则直接启动并返回null，无则返回下载安装地址
    public static String launchAppOrGetUrl(Activity activity, String url) {
        // Reads packagename and downloadurl from the decoded arguments. When the package has a
        // launch intent, the app is started and null is returned; otherwise the download URL is
        // returned, which is empty if the JSON lacks it. Missing arguments or a parse error also
        // give null.
        String args = BridgeUtils.extractDecodedArgs(url);
        if (DisplayFormatUtil.isEmptyValue(args))
            return null;
        try {
            JSONObject json = new JSONObject(args);
            String packageName = json.optString("packagename");
            String androidUrl = json.optString("downloadurl");
            PackageManager pm = activity.getPackageManager();
            Intent mIntent = pm.getLaunchIntentForPackage(packageName);
            if (mIntent != null) {
                activity.startActivity(mIntent);
                return null;
            }
            return androidUrl;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Takes the text after the first "#", splits it on "&&" and lowercases each part. For the
     * first part that contains postid, it returns what follows the first "of" in it, already
     * lowercased. No "#" or no such part gives an empty string.
     */
    public static String getPostId(String url) {
        String result = "";
        if (url.contains("#")) {
            String args = url.substring(url.indexOf("#") + 1, url.length());
            String[] split = args.split("\\&\\&");
            for (int i = 0; i < split.length; i++) {
                String parm = split[i].toLowerCase();
                if (parm.contains("postid")) {
                    result = parm.substring(parm.indexOf("of") + 2, parm.length());
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Maps become JSONObjects whose keys come from toString and whose values are converted
     * recursively. Iterables become JSONArrays whose elements are put as they are, without this
     * conversion. Anything else is returned unchanged; example: {"a": [1, 2]} gives {"a":[1,2]}.
     */
    public static Object toJsonCompatible(Object o) throws JSONException {
        if (o instanceof Map) {
            JSONObject map = new JSONObject();
            Map m = ((Map) o);
            for (Object k : m.keySet())
                map.put(k.toString(), toJsonCompatible(m.get(k)));
            return map;
        } else if (o instanceof Iterable) {
            JSONArray list = new JSONArray();
            Iterable i = ((Iterable) o);
            for (Object v : i)
                list.put(v);
            return list;
        }
        return o;
    }
    public static boolean isEmptyJson(JSONObject obj)
    {
        // org.json returns null from names() for an object with no keys, so this is true exactly
        // when obj is empty.
        return obj.names()==null;
    }

    /**
     * 转Map
     * */
    public static Map<String,Object> getJsonMap(JSONObject json,String key) throws JSONException {
        // Throws JSONException when key is missing or its value is not an object.
        return toMap(json.getJSONObject(key));
    }

    /**
     * 转Map
     */
    public static Map<String, Object> gsonToMap(JsonObject json) {
        // Round-trips through the JSON text; Gson decodes untyped numbers as Double, so 5 arrives
        // as 5.0.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        Map<String, Object> map = gson.fromJson(json.toString(), type);
        return map;
    }
    /**
     * Builds a HashMap, so the JSON key order is not kept; nested objects and arrays are converted
     * deeply through fromJson.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator keys = object.keys();
        while (keys.hasNext()) {
            String key = (String)keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }
    /**
     * Keeps array order, and each element goes through fromJson, so nested values become Maps and
     * Lists.
     */
    public static List  jsonToList (JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.get(i)));
        }
        return list;
    }
    /**
     * JSONObject.NULL becomes Java null, so callers see null rather than the sentinel; strings,
     * booleans and numbers pass through unchanged.
     */
    private static Object fromJson(Object json) throws JSONException {
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject) {
            return toMap((JSONObject) json);
        } else if (json instanceof JSONArray) {
            return jsonToList((JSONArray)json);
        } else {
            return json;
        }
    }

}
