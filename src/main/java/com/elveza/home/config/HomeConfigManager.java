package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContext;
import com.elveza.config.AppConfig;
import com.elveza.home.bean.NewsColumnsConfig;

import java.util.List;

/**
 * What the home page and the news pages read from the app config: where the config is fetched
 * (a test address set on the config screen wins), the news columns it adds, the picture shared
 * with news, and how long the home page's ads stay cached.
 */
public class HomeConfigManager {

    public static final String KEY_SP_HOMEPAGE_TESTURL_ENABLE = "key_homepage_testurl_enable";
    public static final String KEY_SP_HOMEPAGE_URL = "key_homepage_url";

    private static HomeConfigManager instance;

    public static synchronized HomeConfigManager getInstance() {
        if (instance == null) {
            instance = new HomeConfigManager();
        }
        return instance;
    }

    public void release() {
        synchronized (HomeConfigManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * The main or the backup address of the config; an enabled test address replaces both.
     */
    public String getHomeConfigURL(boolean isMain) {
        AppConfig.Config urls = AppConfig.configUrl.get();
        String configUrl = isMain ? urls.main : urls.backup;
        SharedPreferences prefs = AppContext.getContext()
                .getSharedPreferences(BaseConfigManager.SP_TEST_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_SP_HOMEPAGE_TESTURL_ENABLE, false)) {
            return prefs.getString(KEY_SP_HOMEPAGE_URL, configUrl);
        }
        return configUrl;
    }

    public List<NewsColumnsConfig> getNewsColumnsConfig() {
        return AppConfigManager.getInstance().getNewsColumns();
    }

    /** The picture shared with a news article: the advisory logo of the config. */
    public String getShareImageUrl() {
        return AppConfigManager.getInstance().getAdvisoryLogo();
    }

    /** Milliseconds the home page's ads stay cached: one turn of the ad rotation. */
    public int getHomeAdCacheTime() {
        return AppConfigManager.getInstance().getAdSwitchMillis();
    }
}
