/*
 * Creates and tears down the app's config singletons in one place: initAll calls each getInstance
 * so the objects exist, and destroyAll clears, resets or destroys them, except the Me config,
 * which saves its clicked items instead.
 */
package com.elveza.home.config;

/**
 * 统一各个配置的生命周期
 */
public class ConfigLifecycle {
    public static void initAll() {
        HomeAdConfig.getInstance();
        PassportConfigManager.getInstance();
        QuoteConfigManager.getInstance();
        MeConfigManager.getInstance();
        AppConfigManager.getInstance();
        AdConfig.getInstance();
    }

    public static void destroyAll() {
        HomeIndexConfig.getInstance().clearInstance();
        PassportConfigManager.getInstance().clearInstance();
        QuoteConfigManager.getInstance().clearInstance();
        HomeAdConfig.getInstance().reset();
        MeConfigManager.getInstance().saveClickedItems();
        AppConfigManager.getInstance().clearInstance();
        AdConfig.getInstance().destroy();
    }
}
