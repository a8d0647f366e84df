/*
 * Holds settings for the hk trade config: whether the verification code view is needed, stored in
 * GlobalPrefs, and which trade config URL to use, chosen by a test flag in a private preferences
 * file. getTradeConfigUrl returns the saved URL only while the test flag is on, falling back to
 * HkUsConfig's default otherwise. The BaseConfigManager hooks are empty, so init never applies a
 * cached config.
 */
package com.elveza.home.config;

import android.content.Context;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.GlobalPrefs;

/**
 * 港股美股的交易配置管理模块
 */
public class HkTradeConfigManager extends BaseConfigManager {
    /**
     * Names the same preferences file as BaseConfigManager.SP_TEST_NAME; both the test flag and
     * the saved URL are read from it.
     */
    private static final String SP_NAME = "eastmoney";
    private static final String NEED_VER_CODE_KEY = "isNeedShowVerCodeView";

    private static HkTradeConfigManager instance;

    /**
     * hkusa get tradeconfig url key
     */
    public static final String HK_TRADE_CONFIG_URL_KEY = "hk_key_tradeconfig_url";
    /**
     * hkusa get tradeconfig testurl decide key
     */
    public static final String HK_TEST_URL_ENABLE_KEY = "hk_key_tradeconfig_testurl_enable";

    /**
     * hkusa global tradeconfig是否第一次加载 true:是
     */
    public boolean isFirstLoad = false;
    /**
     * hkusa global tradeconfig是否加载完成 true:是
     */
    public boolean isLoaded = false;

    private HkTradeConfigManager() {

    }

    /**
     * Checks once without the lock and again inside it, so only the first calls ever lock.
     */
    public static HkTradeConfigManager getInstance() {
        if (instance == null) {
            synchronized (HkTradeConfigManager.class) {
                if (instance == null) {
                    instance = new HkTradeConfigManager();
                }
            }
        }

        return instance;
    }

    /**
     * hkusa 判断港股交易是否需要输入验证码，区分前提是需要知道入口，即入口需要标识，
     *
     * @return
     */
    public static boolean isNeedShowVerCode() {
        // Defaults to false when the flag was never set.
        return GlobalPrefs.getBoolean(NEED_VER_CODE_KEY, false);
    }

    /**
     * hkusa设置港股交易是否需要输入验验证码（存储是区分前提是需要知道入口，即入口需要标识）
     *
     * @param isNeed
     */
    public static void setNeedShowVerCode(boolean isNeed) {

        GlobalPrefs.putBoolean(NEED_VER_CODE_KEY,isNeed);
    }

    /**
     * 当前环境是否为测试环境 true:测试环境
     *
     * @return
     */
    public boolean isTestUrlEnable() {
        return AppContext.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(HK_TEST_URL_ENABLE_KEY, false);
    }

    /**
     * 获取配置的地址,只返回配置地址或缓存地址
     *
     * @return
     */
    public String getTradeConfigUrl() {
        if (isTestUrlEnable()) {
            return getSavedTradeConfigUrl();
        }
        return getDefaultTradeConfigUrl();
    }

    /**
     * 获取之前保存的地址
     *
     * @return
     */
    private String getSavedTradeConfigUrl() {
        // Falls back to the default URL when the test flag is on but no URL has been saved.
        return AppContext.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(HK_TRADE_CONFIG_URL_KEY, getDefaultTradeConfigUrl());
    }

    /**
     * hkusa 获取默认的tradeconfig地址
     *
     * @return
     */
    private String getDefaultTradeConfigUrl() {
        return HkUsConfig.DEFAULT_TRADE_CONFIG_URL;
    }

    @Override
    protected String getLastConfigStr() {
        // Returning null makes init skip initData, since TextUtils.isEmpty treats null as empty.
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void initData(String lastConfigStr, boolean onlyInit) {

    }
}
