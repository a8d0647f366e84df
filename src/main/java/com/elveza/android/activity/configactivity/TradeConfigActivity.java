/*
 * Supplies the trade settings to AbstractConfigureActivity: the preference keys for the test-URL
 * switch and the stored URL, the default URL from TradeConfigManager, and the screen title.
 */
package com.elveza.android.activity.configactivity;

import com.elveza.home.config.TradeConfigManager;

/**
 * 服务器配置页面
 */
public class TradeConfigActivity extends AbstractConfigureActivity {


    @Override
    protected String testUrlEnableKey() {
        return "key_tradeconfig_testurl_enable";
    }

    @Override
    protected String urlKey() {
        return "key_tradeconfig_url";
    }

    @Override
    protected String defaultUrl() {
        return TradeConfigManager.getInstance().getConfigUrl(true);
    }

    @Override
    protected String title() {
        return "交易";
    }
}
