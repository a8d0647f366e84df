/*
 * Keeps the login-screen configuration for the app. It builds a form POST call that asks the
 * server for the configuration, stores the "datas" object of a successful reply in shared
 * preferences, and serves it back from an in-memory copy. saveConfig takes the raw reply text.
 * loadConfig and getSpecialModuleText read what saveConfig stored, falling back to the preferences
 * entry when the in-memory copy is empty. Callers share one instance through getInstance, so they
 * all see the same configJson.
 */
package com.elveza.android.fund.util.fundmanager;

import android.content.Context;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class AdConfigManager {
    private static final String loginConfigKey = "fund_login_config";

    private static AdConfigManager instance = new AdConfigManager();

    /**
     * In-memory copy of the stored "datas" JSON text: saveConfig sets it, and loadConfig fills it
     * from preferences when it is empty.
     */
    private String configJson;

    public static AdConfigManager getInstance() {
        if (instance == null)
            instance = new AdConfigManager();
        return instance;
    }

    /**
     * Builds the call without running it, so the caller must execute or enqueue the returned call;
     * producttype is added only when it is non-null.
     */
    public Call<String> requestLoginConfig(Context context, String producttype) {
        Hashtable<String, String> par = new Hashtable<String, String>();
        // Once accountLogin is true, accountLoginnew drops from its default 1 to 0 and nothing
        // here raises it again, so IsNew is "1" until a login has been recorded and "0" after.
        if (SharedPrefsHelper.getPreferences(context).getInt("accountLoginnew", 1) == 1
                && SharedPrefsHelper.getPreferences(context).getBoolean("accountLogin", false)) {
            SharedPrefsHelper.getPreferences(context).edit().putInt("accountLoginnew", 0).apply();
        }
        String isnew = String.valueOf(SharedPrefsHelper.getPreferences(context).getInt("accountLoginnew", 1));
        par = TradeParamUtil.fillParams(context, par);
        par.put("IsNew", isnew);
        par.put("DeviceId", DeviceIdUtil.getDeviceId(context));
        par.put("Time", System.currentTimeMillis() + "");
        // CheckToken is the MD5 of the device id, the IsNew value and a fixed suffix, which ties
        // the token to those two fields.
        par.put("CheckToken", MD5.toMD5(DeviceIdUtil.getDeviceId(context) + isnew + "<check-token-salt>"));
        if (producttype != null) {
            par.put("producttype", producttype);
        }

        String url = FundApiUrls.replaceParams(ServerAddressManager.getInstance(context).getLoginAdUrl(), null);
        Call<String> bCall = FundRetrofit.getDefaultService().postForm(url, TradeUrlUtil.fillParamsMap(context, par));
        return bCall;
    }

    /**
     * 
     * @param context
     * @param json
     * @return 缓存内容有变化时返回true，否则为false
     */
    public boolean saveConfig(Context context, String json) {
        // Returns true only for a reply whose resultCode is "0" and whose datas text differs from
        // the previously loaded copy; an empty reply, another code or a parse error returns false.
        if (DisplayFormatUtil.isEmpty(json))
            return false;

        FundLogger.debug("AAA", "savejson:" + json);

        try {
            JSONObject object = new JSONObject(json);
            String code = object.optString("resultCode");
            if (code.equals("0")) {
                // Read before configJson is overwritten so the comparison below sees the old
                // value; the first save after install compares against null and reports a change.
                String now_json = loadConfig(context);
                this.configJson = object.optJSONObject("datas").toString();
                FundLogger.debug("AAA", "datas:" + this.configJson);

                SharedPrefsHelper.getPreferences(context).edit().putString(loginConfigKey, this.configJson).apply();
                if (!this.configJson.equals(now_json))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String loadConfig(Context context) {
        // Goes to preferences only while the cache is empty; if the key is absent, configJson
        // stays null and null is returned.
        if (DisplayFormatUtil.isEmpty(this.configJson)) {
            this.configJson = SharedPrefsHelper.getPreferences(context).getString(loginConfigKey, null);
        }
        return this.configJson;
    }

    /**
     * Checks the preferences entry directly rather than the in-memory copy.
     */
    public boolean hasConfig(Context context) {
        return !DisplayFormatUtil.isEmpty(SharedPrefsHelper.getPreferences(context).getString(loginConfigKey, null));
    }

    /**
     * Returns, as JSON text, the first entry in "Modules" whose ModuldType equals moduletype, or
     * "" when there is no config, no match or a parse error. For example, with Modules
     * [{"ModuldType":2},{"ModuldType":5}] and moduletype 5 it returns the second object's text.
     */
    public String getSpecialModuleText(Context context, int moduletype) {
        String json = loadConfig(context);
        if (!DisplayFormatUtil.isEmpty(json)) {
            JSONObject object = null;
            try {
                object = new JSONObject(json);
                JSONArray arr = object.optJSONArray("Modules");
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
}
