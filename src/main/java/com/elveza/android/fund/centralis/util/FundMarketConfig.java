/*
 * Keeps server-provided layout configuration in shared preferences. saveConfigJson and
 * saveActivityConfigJson accept a response envelope and keep only its "datas" object, and only
 * when "resultCode" is "0". They store it under fund_market_config, or under that key with an
 * activity name in front. getModules and getActivityModules turn the stored "Modules" array into
 * one map per module, with the raw module JSON under "Data". The main config is also cached in
 * memory by getConfigJson, while activity configs are read from preferences on every call.
 */
package com.elveza.android.fund.centralis.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载配置
 *
 */
public class FundMarketConfig {

    private final static String CONFIG_KEY = "fund_market_config";

    /**
     * Shared result of getModules: each call clears and refills this same list, so a list returned
     * earlier changes too.
     */
    private List<HashMap<String, String>> modules = new ArrayList<HashMap<String, String>>();
    /**
     * In-memory copy of the stored datas JSON; saveConfigJson sets it and getConfigJson fills it
     * when empty.
     */
    private String configJson;

    private static FundMarketConfig instance = null;

    /**
     * Created lazily on the first call.
     */
    public static FundMarketConfig getInstance() {
        if (instance == null) {
            instance = new FundMarketConfig();
        }
        return instance;
    }

    public Hashtable<String, String> buildRequestParams(Context context) {
        String appName = "ttjj";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // The app's visible label picks the appName value; an unmatched label or a missing
            // package keeps "ttjj".
            if(info.applicationInfo.loadLabel(pm).toString().equals("定期宝")){
                appName = "dqb";
            }else if(info.applicationInfo.loadLabel(pm).toString().equals("活期宝")){
                appName = "hqb";
            }else{
                appName = "ttjj";

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Hashtable rejects null values, so each value put here must be non-null or put throws.
        Hashtable<String, String> params = new Hashtable();
        params.put("platId", "2");
        params.put("appName", appName);
        params.put("appVersion", CommonUtils.getAppVersionName(context));
        params.put("ServerVersion", CommonUtils.getLibraryVersion());
        params.put("osVersion", Build.VERSION.RELEASE);//手机系统版本
        params.put("screen", CommonUtils.getScreenSize(context));
        params.put("MarketChannel", CommonUtils.getEastmoneyChannelId(context));
        return params;
    }

    /**
     * 从配置里读取布局module
     *
     * @return
     */
    public List<HashMap<String, String>> getModules(Context context) {

        modules.clear();
        String json = getConfigJson(context);

        try {
            // A missing config (null), or one without a "Modules" array, throws here or at
            // array.length(); the catch then returns whatever modules were added before the
            // failure, none in these cases.
            JSONObject jso = new JSONObject(json);
            JSONArray array = jso.optJSONArray("Modules");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // The JSON key "ModuldType" is read and stored under "ModuleType"; optString gives
                // "" when it is absent.
                String ModuleType = jsonObject.optString("ModuldType");
                HashMap<String, String> map = new HashMap<>();
                map.put("ModuleType", ModuleType);
                map.put("ModuleCode", jsonObject.optString("ModuleCode"));
                String type = jsonObject.optString("Type");
                // Type is added only when present, so callers must allow for a missing "Type" key.
                if(!DisplayFormatUtil.isEmptyValue(type)){
                    map.put("Type", type);
                }
                map.put("Data", jsonObject.toString());
                modules.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modules;
    }

    /**
     * 获取本地配置
     *
     * @param context
     * @return
     */
    public String getConfigJson(Context context) {
        // Preferences are read only while the cache is empty; the result can still be null when
        // nothing was saved.
        if (DisplayFormatUtil.isEmptyValue(configJson)) {
            String json = SharedPrefsHelper.getPreferences(
                    context).getString(CONFIG_KEY, null);

            configJson = json;
        }
        return configJson;
    }

    /**
     * 保存配置json
     *
     * @param context
     * @param json
     */
    public void saveConfigJson(Context context, String json) {
        if (DisplayFormatUtil.isEmptyValue(json))
            return;
        FundLogger.debug("AAA", "savejson:" + json);
        try {
            JSONObject jso = new JSONObject(json);
            // datas
            String respCode = jso.optString("resultCode");
            // Any other resultCode leaves both the cache and the stored value unchanged.
            if (respCode.equals("0")) {

                // Without a "datas" object optJSONObject returns null, toString throws, and the
                // catch skips the save.
                configJson = jso.optJSONObject("datas").toString();
                FundLogger.debug("AAA", "datas:" + configJson);

                SharedPrefsHelper.getPreferences(context).edit().putString(CONFIG_KEY, configJson).apply();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否有本地配置
     *
     * @return true 有
     */
    public boolean hasConfigJson(Context context) {
        // Reads preferences directly rather than the configJson cache.
        String json = SharedPrefsHelper.getPreferences(context).getString(CONFIG_KEY, null);

        return !DisplayFormatUtil.isEmptyValue(json);
    }

    public boolean hasSavedActivityConfig(Context context, String activityName) {
        // Activity keys are the name followed by CONFIG_KEY, e.g. "Home" gives
        // "Homefund_market_config".
        String hasSavedJson = SharedPrefsHelper.getPreferences(context).getString(activityName + CONFIG_KEY, null);
        FundLogger.debug("activityName", activityName + "###########hasSavedJson:" + activityName + CONFIG_KEY);


        return !DisplayFormatUtil.isEmptyValue(hasSavedJson);
    }

    public List<HashMap<String, String>> getActivityModules(Context context, String activityName) {
        // A fresh list on each call, unlike getModules.
        List<HashMap<String, String>> modules = new ArrayList<HashMap<String, String>>();
        String json = getActivityConfigJson(context, activityName);


        try {
            JSONObject jso = new JSONObject(json);
            JSONArray array = jso.optJSONArray("Modules");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // getString throws when a module lacks "ModuldType", ending the loop; modules
                // parsed before it are still returned.
                String ModuleType = jsonObject.getString("ModuldType");
                HashMap<String, String> map = new HashMap<>();
                map.put("ModuleType", ModuleType);
                map.put("Data", jsonObject.toString());
                modules.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modules;
    }

    public String getActivityConfigJson(Context context, String activityName) {
        String json = SharedPrefsHelper.getPreferences(context).getString(activityName + CONFIG_KEY, null);

        // Returns "" rather than null, which makes the JSONObject parse in getActivityModules
        // throw and yields an empty list.
        if (TextUtils.isEmpty(json))
            return "";
        return json;
    }

    /**
     * 保存某个活动的布局Json
     *
     * @param context
     * @param json
     * @param activityName
     */
    public void saveActivityConfigJson(Context context, String json, String activityName) {
        if (DisplayFormatUtil.isEmptyValue(json))
            return;
        try {
            JSONObject jso = new JSONObject(json);
            // datas
            String respCode = jso.optString("resultCode");
            // Same envelope handling as saveConfigJson, but nothing is cached in memory.
            if (respCode.equals("0")) {
                String resultJson = jso.optJSONObject("datas").toString();

                SharedPrefsHelper.getPreferences(context).edit().putString(activityName + CONFIG_KEY, resultJson).apply();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
