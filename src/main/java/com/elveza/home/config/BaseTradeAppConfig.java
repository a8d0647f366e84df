/*
 * Supplies the shared behaviour of trade configuration managers. It chooses the URL a
 * configuration is fetched from and derives the matching checksum URL from that choice. It stores
 * the last downloaded configuration and its MD5 in mCofigSP, and falls back to a bundled asset
 * when nothing is stored. A clicked-item string is loaded in the constructor, grown by
 * appendCickItemStr, written back in destroy and emptied whenever a new configuration is saved.
 */
package com.elveza.home.config;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.IOUtil;
import com.elveza.android.util.helper.DebugLog;

/**
 * 交易配置管理基类
 */
@SuppressWarnings("unused")
public abstract class BaseTradeAppConfig extends BaseConfigManager implements ConfigUpdater.TradeConfigCallback {

    public final String TAG = getClass().getSimpleName();
    public static final String KEY_SP_TRADECONFIG_TESTURL_ENABLE = "key_tradeconfig_testurl_enable";
    public static final String KEY_SP_TRADECONFIG_URL = "key_tradeconfig_url";
    private static final String KEY_SP_TRADECONFIG_MD5 = "config_md5";
    private final String KEY_SP_LASTCONFIG = "sp_last_tradeconfig";

    public static final String KEY_SP_TRADECONFIG_IS_CHANGEMAINSERVER = "key_tradeconfig_is_changemainserver";

    private final String KEY_CLICKED_ITEM = "clicked_item";
    private String mCickItemStr;

    public BaseTradeAppConfig() {
        // Restores the string that destroy saved, or an empty string when none was saved.
        mCickItemStr = mCofigSP.getString(KEY_CLICKED_ITEM, "");
    }

    public String getmCickItemStr() {
        return mCickItemStr;
    }

    /**
     * Concatenates with no separator, so any delimiter must already be part of str.
     */
    public void appendCickItemStr(String str) {
        this.mCickItemStr = mCickItemStr + str;
    }

    protected abstract String getLocalDefaultConfigFilePath();

    @Override
    protected String getLastConfigStr() {
        // A stored, non-empty configuration wins. Only otherwise is the asset named by
        // getLocalDefaultConfigFilePath read, so a first run still has a configuration.
        String lastConfig = mCofigSP.getString(KEY_SP_LASTCONFIG, "");
        if (TextUtils.isEmpty(lastConfig)) {
            lastConfig = IOUtil.readAssetText(getLocalDefaultConfigFilePath());
        }
        return lastConfig;
    }

    @Override
    public void destroy() {
        DebugLog.log("AppConfigManager", getClass().getSimpleName() + "---->destroy");
        mCofigSP.edit()
                .putString(KEY_CLICKED_ITEM, mCickItemStr)
                .commit();
    }

    public String getTestUrlValue() {
        return AppContext.getContext().getSharedPreferences(SP_TEST_NAME, Context.MODE_PRIVATE).getString(KEY_SP_TRADECONFIG_URL, getConfigMainUrl());
    }

    private boolean isChangeMainServer(){
        return AppContext.getContext().getSharedPreferences(SP_TEST_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SP_TRADECONFIG_IS_CHANGEMAINSERVER, false);
    }

    // 由md5地址得到对应的配置文件地址
    @Override
    public String getConfigUrl(String url) {
        // Turns a checksum URL back into its configuration URL by putting ".txt" after the text
        // before the first "_md5", e.g. "a/cfg_md5.txt" becomes "a/cfg.txt". Empty input, or input
        // without "_md5", gives "".
        if (!TextUtils.isEmpty(url)) {
            int end_index = url.indexOf("_md5");
            if (end_index != -1) {
                return url.substring(0, end_index) + ".txt";
            }
        }
        return "";
    }

    @Override
    public String readMd5() {
        return getCofigSP().getString(KEY_SP_TRADECONFIG_MD5, "");
    }

    @Override
    public void writeMd5(String md5) {
        getCofigSP().edit().putString(KEY_SP_TRADECONFIG_MD5, md5).commit();
    }

    @Override
    public String getConfigMD5Url(boolean isMainUrl) {
        String configMD5Url;
        String configUrl = getConfigUrl(isMainUrl);
        // Takes the extension from the last dot and inserts "_md5" before its first occurrence,
        // e.g. "a/cfg.txt" becomes "a/cfg_md5.txt". The chosen URL must contain a dot, or
        // substring(-1) throws.
        String str = configUrl.substring(configUrl.lastIndexOf("."));
        int index = configUrl.indexOf(str);
        configMD5Url = configUrl.substring(0, index) + "_md5" + str;
        return configMD5Url;
    }

    @Override
    public String getConfigUrl(boolean isMainUrl) {
        // A test URL overrides both main and standby. Otherwise the stored switch flag swaps them,
        // so asking for the main URL returns the standby one.
        if (isTestUrlEnable()) {
            return getTestUrlValue();
        }

        // 切换主备服务器
        if(isChangeMainServer()) {
            isMainUrl = !isMainUrl;
        }

        if (isMainUrl) {
            return getConfigMainUrl();
        } else {
            return getConfigStandbyUrl();
        }
    }

    abstract protected String getConfigMainUrl();

    abstract protected String getConfigStandbyUrl();

    @Override
    public void saveAndUpdateCurrentConfig(String newConfig) {
        // The stored copy is replaced before super runs, so getLastConfigStr returns the new text
        // later. The clicked-item string is cleared only after that.
        mCofigSP.edit()
                .remove(KEY_SP_LASTCONFIG)
                .putString(KEY_SP_LASTCONFIG, newConfig)
                .commit();
        super.saveAndUpdateCurrentConfig(newConfig);
        mCickItemStr = "";
    }

    @Override
    public void onConfigDownloadComplete(boolean isSuccess) {

    }

    @Override
    public boolean isTestUrlEnable() {
        return AppContext.getContext().getSharedPreferences(SP_TEST_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SP_TRADECONFIG_TESTURL_ENABLE, false);
    }
}
