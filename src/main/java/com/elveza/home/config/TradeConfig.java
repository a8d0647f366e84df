/*
 * Base for trade configuration managers. Subclasses supply the main and standby URLs and a default
 * asset path. This class decides which URL to fetch, derives the matching MD5 URL, and stores the
 * MD5 and the last raw config in the preferences from BaseConfigManager. It also tracks a string
 * of clicked item keys. A test URL and a main/standby swap are switched on from a separate shared
 * preference file. The click string is cleared when a new config is saved and written back only in
 * destroy.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.IOUtil;
import com.elveza.android.util.Logger;

public abstract class TradeConfig extends BaseConfigManager implements ConfigUpdater.TradeConfigCallback {

    /**
     * These keys are read from the separate test preference file, while the MD5 and last-config
     * keys live in the config preferences.
     */
    public static final String KEY_SP_TRADECONFIG_URL = "key_tradeconfig_url";
    public static final String KEY_SP_TRADECONFIG_TESTURL_ENABLE = "key_tradeconfig_testurl_enable";
    private static final String KEY_SP_TRADECONFIG_MD5 = "config_md5";
    public static final String KEY_SP_TRADECONFIG_IS_CHANGEMAINSERVER = "key_tradeconfig_is_changemainserver";
    private static final String SP_TEST_NAME = "eastmoney";
    public final String TAG = getClass().getSimpleName();
    private final String KEY_SP_LASTCONFIG = "sp_last_tradeconfig";
    private final String KEY_CLICKED_ITEM = "clicked_item";

    /**
     * Field initializers run after the BaseConfigManager constructor, so mCofigSP must already be
     * set by then.
     */
    private String mCickItemStr = mCofigSP.getString(KEY_CLICKED_ITEM,
            "");

    public String getmCickItemStr() {
        return mCickItemStr;
    }

    public void appendCickItemStr(String str) {
        mCickItemStr += str;
    }

    protected abstract String getLocalDefaultConfigFilePath();

    protected abstract String getConfigMainUrl();

    protected abstract String getConfigStandbyUrl();

    @Override
    protected String getLastConfigStr() {
        // Falls back to the bundled asset when no downloaded config has been saved.
        String content = mCofigSP.getString(KEY_SP_LASTCONFIG, "");
        if (TextUtils.isEmpty(content)) {
            content = IOUtil.readAssetText(getLocalDefaultConfigFilePath());
        }
        return content;
    }

    @Override
    public void destroy() {
        Logger.log("AppConfigManager", this.getClass().getSimpleName() + "---->destroy");
        // commit writes synchronously, so the click string is on disk when destroy returns.
        mCofigSP.edit().putString(KEY_CLICKED_ITEM, mCickItemStr).commit();
    }

    @Override
    public void onConfigDownloadComplete(boolean success) {
    }

    /**
     * Cuts the string at the first "_md5" and appends ".txt": ".../trade_md5.txt" becomes
     * ".../trade.txt". Returns an empty string for empty input or when the marker is absent.
     */
    @Override
    public String getConfigUrl(String md5Url) {
        if (!TextUtils.isEmpty(md5Url)) {
            int index = md5Url.indexOf("_md5");
            if (index != -1) {
                return md5Url.substring(0, index) + ".txt";
            }
        }
        return "";
    }

    @Override
    public String readMd5() {
        return getCofigSP().getString(KEY_SP_TRADECONFIG_MD5, "");
    }

    public String getTestUrlValue() {
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(
                SP_TEST_NAME, Context.MODE_PRIVATE);
        // Defaults to the main URL when no test URL has been saved.
        return sharedPreferences.getString(KEY_SP_TRADECONFIG_URL, getConfigMainUrl());
    }

    private boolean isChangeMainServer() {
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(
                SP_TEST_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_SP_TRADECONFIG_IS_CHANGEMAINSERVER, false);
    }

    @Override
    public void writeMd5(String md5) {
        getCofigSP().edit().putString(KEY_SP_TRADECONFIG_MD5, md5).commit();
    }

    /**
     * Inserts "_md5" before the extension taken from the last dot: ".../trade.txt" becomes
     * ".../trade_md5.txt", the inverse of getConfigUrl(String) for .txt files.
     */
    @Override
    public String getConfigMD5Url(boolean configServerMain) {
        String url = getConfigUrl(configServerMain);
        String suffix = url.substring(url.lastIndexOf("."));
        url = url.substring(0, url.indexOf(suffix)) + "_md5" + suffix;
        return url;
    }

    /**
     * An enabled test URL overrides both servers. Otherwise the change-main-server flag swaps the
     * choice, so configServerMain true with the flag on fetches the standby URL.
     */
    @Override
    public String getConfigUrl(boolean configServerMain) {
        String url;
        if (isTestUrlEnable()) {
            url = getTestUrlValue();
        } else {
            if (isChangeMainServer()) {
                if (configServerMain) {
                    configServerMain = false;
                } else {
                    configServerMain = true;
                }
            }
            url = configServerMain ? getConfigMainUrl() : getConfigStandbyUrl();
        }

        return url;
    }

    /**
     * Persists the raw text before the base class handles it, then clears the click string in
     * memory only; the cleared value reaches the preferences at destroy.
     */
    @Override
    public void saveAndUpdateCurrentConfig(String rawConfigStr) {

        mCofigSP.edit().remove(KEY_SP_LASTCONFIG).putString(KEY_SP_LASTCONFIG, rawConfigStr)
                .commit();
        super.saveAndUpdateCurrentConfig(rawConfigStr);
        mCickItemStr = "";
    }

    @Override
    public boolean isTestUrlEnable() {
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(
                SP_TEST_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_SP_TRADECONFIG_TESTURL_ENABLE, false);
    }
}
