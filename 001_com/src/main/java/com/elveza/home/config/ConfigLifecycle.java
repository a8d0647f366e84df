/*
 * Creates the config singletons up front at startup and, on release, resets, clears, saves or
 * destroys each one through its own teardown call.
 */
package com.elveza.home.config;

public class ConfigLifecycle {

    public static void init() {
        // 提前创建各配置单例
        AppConfigManager.getInstance();
        PassportConfig.getInstance();
        QuoteConfig.getInstance();
        MeConfig2.getInstance();
        HomeConfigManager.getInstance();
        AdConfigManager.getInstance();
    }

    public static void release() {
        HomeIndexConfig.getInstance().reset();
        PassportConfig.getInstance().clearInstance();
        QuoteConfig.getInstance().clearInstance();
        AppConfigManager.getInstance().release();
        // MeConfig2 is not cleared here; its clicked items are persisted instead.
        MeConfig2.getInstance().saveClickedItem();
        HomeConfigManager.getInstance().release();
        AdConfigManager.getInstance().destroy();
    }

}
