/*
 * Holds the home-page configuration. It builds server requests for it, stores the "datas" object
 * of a successful reply in shared preferences, and splits its Modules array into a list of row
 * maps. The request builders share the same IsNew, DeviceId, CheckToken and Time parameters.
 * saveConfig feeds configJson, and loadConfig reads it back. parseModules must run before
 * getModules, getModule, getModuleCount or getSuspensionAdJson return anything from the config.
 * The single instance from getInstance holds the list, the cached JSON and the suspension ad JSON
 * for all callers.
 */
package com.elveza.android.fund.util.fundmanager;

import android.content.Context;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class HomeConfigManager {

    private static final String homeConfigKey = "fund_home_config";

    private static HomeConfigManager instance = new HomeConfigManager();

    /**
     * Rebuilt in place by parseModules; getModules hands out this same list object, so holders of
     * it see each later rebuild.
     */
    private List<HashMap<String, String>> modules = new ArrayList<HashMap<String, String>>();

    private String configJson;
    /**
     * Set by parseModules but never cleared there, so it keeps the last suspension ad seen even if
     * a newer config has none.
     */
    private String suspensionAdJson;//悬浮广告json

    public static HomeConfigManager getInstance() {
        if (instance == null)
            instance = new HomeConfigManager();
        return instance;
    }

    /**
     * Puts the parameters into the query string of a TextRequest for the home URL instead of
     * returning a Retrofit call.
     */
    @Deprecated
    public TextRequest buildUrlRequest(Context context, short requestId) {
        Hashtable<String, String> par = new Hashtable<String, String>();
        if (SharedPrefsHelper.getPreferences(context).getInt("accountLoginnew", 1) == 1
                && SharedPrefsHelper.getPreferences(context).getBoolean("accountLogin", false)) {
            SharedPrefsHelper.getPreferences(context).edit().putInt("accountLoginnew", 0).apply();
        }
        String isnew = String.valueOf(SharedPrefsHelper.getPreferences(context).getInt("accountLoginnew", 1));
        par = TradeParamUtil.fillParams(context, par);
        par.put("IsNew", isnew);
        par.put("DeviceId", DeviceIdUtil.getDeviceId(context));
        par.put("CheckToken", MD5.toMD5(DeviceIdUtil.getDeviceId(context) + isnew + "<check-token-salt>"));
        par.put("Time", System.currentTimeMillis() + "");
        // LoginStatus is "3" while IsNew is still "1"; otherwise it is "2" when an account is
        // logged in and "1" when not. For example, IsNew "0" with no login gives "1".
        par.put("LoginStatus",
                isnew.equals("1") ? "3" : AccountManager.getInstance().hasLogined(context)
                        ? "2" : "1");
        TextRequest request = new TextRequest(ServerAddressManager.getInstance(context).getHomeNewUrl() + TradeUrlUtil.toQueryUrl(par));
        FundLogger.verbose("AAA", "url::::::::::::" + request.url);
        // A request id of 0 selects the default 2327.
        if (requestId != 0)
            request.requestId = requestId;
        else
            request.requestId = 2327;
        return request;
    }

    /**
     * Builds the same parameters as buildUrlRequest and hands them with the home URL to the
     * default service's getString; the returned call has not been run yet.
     */
    public Call<String> requestHomeConfig(Context context) {
        Hashtable<String, String> par = new Hashtable<String, String>();
        // accountLoginnew moves from 1 to 0 once accountLogin is true, so IsNew turns "0" after
        // the first recorded login and this code never sets it back to "1".
        if (SharedPrefsHelper.getPreferences(context).getInt("accountLoginnew", 1) == 1
                && SharedPrefsHelper.getPreferences(context).getBoolean("accountLogin", false)) {
            SharedPrefsHelper.getPreferences(context).edit().putInt("accountLoginnew", 0).apply();
        }
        String isnew = String.valueOf(SharedPrefsHelper.getPreferences(context).getInt("accountLoginnew", 1));
        par = TradeParamUtil.fillParams(context, par);
        par.put("IsNew", isnew);
        par.put("DeviceId", DeviceIdUtil.getDeviceId(context));
        par.put("CheckToken", MD5.toMD5(DeviceIdUtil.getDeviceId(context) + isnew + "<check-token-salt>"));
        par.put("Time", System.currentTimeMillis() + "");
        par.put("LoginStatus",
                isnew.equals("1") ? "3" : AccountManager.getInstance().hasLogined(context)
                        ? "2" : "1");
        String url = ServerAddressManager.getInstance(context).getHomeNewUrl();
        Call<String> bCall = FundRetrofit.getDefaultService().getString(url, par);
        return bCall;
    }

    /**
     * Returns the shared parameter set for the caller to send, without LoginStatus and with
     * moduletype fixed at "6".
     */
    public Hashtable<String, String> buildModuleParams(Context context) {
        Hashtable<String, String> par = new Hashtable<String, String>();
        if (SharedPrefsHelper.getPreferences(context).getInt("accountLoginnew", 1) == 1
                && SharedPrefsHelper.getPreferences(context).getBoolean("accountLogin", false)) {
            SharedPrefsHelper.getPreferences(context).edit().putInt("accountLoginnew", 0).apply();
        }
        String isnew = String.valueOf(SharedPrefsHelper.getPreferences(context).getInt("accountLoginnew", 1));
        par = TradeParamUtil.fillParams(context, par);
        par.put("IsNew", isnew);
        par.put("DeviceId", DeviceIdUtil.getDeviceId(context));
        par.put("CheckToken", MD5.toMD5(DeviceIdUtil.getDeviceId(context) + isnew + "<check-token-salt>"));
        par.put("Time", System.currentTimeMillis() + "");
        par.put("moduletype", "6");
        return par;
    }

    /**
     * Returns true only when resultCode is "0" and the new datas text differs from the copy loaded
     * beforehand; otherwise it returns false.
     */
    public boolean saveConfig(Context context, String json) {
        if (DisplayFormatUtil.isEmpty(json))
            return false;
        FundLogger.debug("AAA", "savejson:" + json);
        try {
            JSONObject object = new JSONObject(json);
            String code = object.optString("resultCode");
            if (code.equals("0")) {
                // Loaded before configJson is replaced, so the comparison uses the previous value.
                String now_json = loadConfig(context);
                this.configJson = object.optJSONObject("datas").toString();
                FundLogger.debug("AAA", "datas:" + this.configJson);
                SharedPrefsHelper.getPreferences(context).edit().putString(homeConfigKey, this.configJson).apply();
                if (!this.configJson.equals(now_json))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String loadConfig(Context context) {
        // Reads preferences only while the cache is empty; an absent key leaves configJson null.
        if (DisplayFormatUtil.isEmpty(this.configJson)) {
            this.configJson = SharedPrefsHelper.getPreferences(context).getString(homeConfigKey, null);
        }
        return this.configJson;
    }

    public boolean hasConfig(Context context) {
        return !DisplayFormatUtil.isEmpty(SharedPrefsHelper.getPreferences(context).getString(homeConfigKey, null));
    }

    public List<HashMap<String, String>> parseModules(Context context) {
        // Clearing first makes each call replace the list. If parsing fails, the list keeps only
        // the rows added before the failure and gets no trailing "more" row.
        this.modules.clear();
        String json = loadConfig(context);
        try {
            JSONObject object = new JSONObject(json);
            JSONArray arr = object.optJSONArray("Modules");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject module = arr.getJSONObject(i);
                String moduleType = module.optString("ModuldType");
                String type = module.optString("Type");
                // A module with ModuldType "39" and Type "SuspensionAd" is set aside in
                // suspensionAdJson and left out of the list. Every other module becomes a map
                // holding its ModuleType, its Type and its full JSON as Data.
                if (moduleType.equals("39") && type.equals("SuspensionAd")) {//剥离悬浮窗json
                    suspensionAdJson = module.toString();
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ModuleType", moduleType);
                    map.put("Data", module.toString());
                    map.put("Type", type);
                    this.modules.add(map);
                }
            }
            // A last row with ModuleType "more", an empty Type and no Data follows all modules, so
            // a config with two regular modules yields three rows.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("ModuleType", "more");
            hashMap.put("Type", "");
            this.modules.add(hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.modules;
    }

    public String getSuspensionAdJson() {
        return suspensionAdJson;
    }

    public int getModuleCount() {
        return this.modules.size();
    }

    public List<HashMap<String, String>> getModules() {
        return this.modules;
    }

    public HashMap<String, String> getModule(int index) {
        // An index at or past the list size gives null.
        if (this.modules != null && index < this.modules.size()) {
            return this.modules.get(index);
        }
        return null;
    }

    /**
     * Searches "SpecialModules", not "Modules", for the first ModuldType equal to moduletype and
     * returns that entry as JSON text. It returns "" when there is no config, no match or a parse
     * error.
     */
    public String getSpecialModuleText(Context context, int moduletype) {
        String json = loadConfig(context);
        if (!DisplayFormatUtil.isEmpty(json)) {
            JSONObject object = null;
            try {
                object = new JSONObject(json);
                JSONArray arr = object.optJSONArray("SpecialModules");
                for (int i = 0; i < arr.length(); i++) {
                    if (arr.getJSONObject(i).getInt("ModuldType") == moduletype) {
                        return arr.getString(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Does the same search as getSpecialModuleText, but turns the matched entry's Link string into
     * a FundHomeMoreLinkItem through JsonUtil.fromJson. It returns null when there is no config,
     * no match or a parse error.
     */
    public FundHomeMoreLinkItem getSpecialModuleLink(Context context, int moduletype) {
        String json = loadConfig(context);
        if (!DisplayFormatUtil.isEmpty(json)) {
            JSONObject object = null;
            try {
                object = new JSONObject(json);
                JSONArray arr = object.optJSONArray("SpecialModules");
                for (int i = 0; i < arr.length(); i++) {
                    if (arr.getJSONObject(i).getInt("ModuldType") == moduletype) {
                        return JsonUtil.fromJson(arr.getJSONObject(i).getString("Link"), FundHomeMoreLinkItem.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
