/*
 * Supplies the parent configuration activity with the preference key for the test-URL switch, the
 * key for the URL itself, a fallback URL and the screen title, through its four overridden hooks.
 */
package com.elveza.android.trade.activity;

import com.elveza.android.activity.configactivity.AbstractConfigureActivity;

/**
 * 原生交易URL设置activity
 */
public class NativeTradeConfigActivity extends AbstractConfigureActivity {

    @Override
    protected String testUrlEnableKey() {
        return "key_test_native_trade_url_enable";
    }

    @Override
    protected String urlKey() {
        return "key_test_native_trade_url";
    }

    @Override
    protected String defaultUrl() {
        return "http://203.0.113.10:8070";
    }

    @Override
    protected String title() {
        return "配置服务器";
    }
}
