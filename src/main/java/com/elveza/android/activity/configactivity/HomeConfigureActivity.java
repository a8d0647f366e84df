/*
 * Supplies the homepage settings to AbstractConfigureActivity: the preference keys for the
 * test-URL switch and the stored URL, the default URL from HomeConfigManager, and the screen
 * title.
 */
package com.elveza.android.activity.configactivity;

import com.elveza.home.config.HomeConfigManager;

public class HomeConfigureActivity extends AbstractConfigureActivity {

    @Override
    protected String testUrlEnableKey() {
        return "key_homepage_testurl_enable";
    }

    @Override
    protected String urlKey() {
        return "key_homepage_url";

    }

    @Override
    protected String defaultUrl() {
        return HomeConfigManager.getInstance().getHomeConfigURL(true);
    }


    @Override
    protected String title() {
        return "首页";
    }

}
