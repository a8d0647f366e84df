/*
 * A lazily created singleton on BaseConfigManager whose config hooks are empty. It has no stored
 * config, so init returns at once, and saving a config only logs. It also keeps a
 * verification-code-view flag in PrefUtil and resolves a trade config URL. That URL is a saved
 * test URL when the test switch in a private preferences file is on, and a URL from
 * HkUsaGlobalConfigManager otherwise.
 */
package com.elveza.home.config;

import android.content.Context;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;

public class TradeConfigManager2 extends BaseConfigManager {

    private static TradeConfigManager2 instance;

    public boolean pendingUpdate = false;
    public boolean autoRefresh = false;

    private TradeConfigManager2() {

    }

    public static TradeConfigManager2 getInstance() {
        if (instance == null) {
            synchronized (TradeConfigManager2.class) {
                if (instance == null) {
                    instance = new TradeConfigManager2();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getLastConfigStr() {
        return null;
    }

    @Override
    protected void initData(String config, boolean needSave) {

    }

    @Override
    public void destroy() {

    }

    public static boolean isNeedShowVerCodeView() {
        return PrefUtil.getBoolean("isNeedShowVerCodeView", false);
    }

    public static void setNeedShowVerCodeView(boolean show) {
        PrefUtil.putBoolean("isNeedShowVerCodeView", show);
    }

    public boolean isTestUrlEnabled() {
        return AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("hk_key_tradeconfig_testurl_enable", false);
    }

    public String getConfigUrl() {
        // When the switch is on but no test URL is saved, getSavedTestUrl falls back to the
        // default URL, so an empty result never comes from the missing key.
        return isTestUrlEnabled() ?  getSavedTestUrl() : getDefaultUrl();
    }

    private String getSavedTestUrl() {
        return AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getString("hk_key_tradeconfig_url", getDefaultUrl());
    }

    private String getDefaultUrl() {
        return HkUsaGlobalConfigManager.tradeHkMidApiUrl;
    }
}
