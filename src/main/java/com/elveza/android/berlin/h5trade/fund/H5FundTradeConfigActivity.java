/*
 * Supplies the preference key for the enable switch, the key for the address, a default address
 * and a screen title to the base configuration screen for the fund trade test address.
 */
package com.elveza.android.berlin.h5trade.fund;

import com.elveza.android.activity.configactivity.AbstractConfigureActivity;

/**
 * Configuration page for the H5 fund trade test address.
 */
public class H5FundTradeConfigActivity extends AbstractConfigureActivity {

    @Override
    protected String testUrlEnableKey() {
        return "key_fundtrade_testurl_enable";
    }

    @Override
    protected String urlKey() {
        return "key_test_fundtrade_url";
    }

    @Override
    protected String defaultUrl() {
        return "http://fundtrade.example?first=true";
    }

    @Override
    protected String title() {
        return "\u57fa\u91d1\u4ea4\u6613";
    }
}
