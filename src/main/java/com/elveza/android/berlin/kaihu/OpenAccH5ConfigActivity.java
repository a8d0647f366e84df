/*
 * Gives the base configuration screen the enable-switch key, address key, default address and
 * title it needs for the account-opening test address.
 */
package com.elveza.android.berlin.kaihu;

import com.elveza.android.activity.configactivity.AbstractConfigureActivity;

/**
 * Configuration page for the H5 account opening test address.
 */
public class OpenAccH5ConfigActivity extends AbstractConfigureActivity {

    @Override
    protected String testUrlEnableKey() { return "key_test_openacc_url_enable"; }

    @Override
    protected String urlKey() { return "key_test_openacc_url"; }

    @Override
    protected String defaultUrl() { return "http://openaccount.example/10434"; }

    @Override
    protected String title() { return "\u5f00\u6237"; }
}
