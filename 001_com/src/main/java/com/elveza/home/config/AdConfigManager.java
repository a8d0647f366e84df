package com.elveza.home.config;

/**
 * Refreshes the ad config after a trade config download: the cached HomeAdConfig is dropped, so
 * the next read builds it again from the config as it now stands.
 */
public class AdConfigManager {

    private static final AdConfigManager instance = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return instance;
    }

    public void refresh() {
        HomeAdConfig.getInstance().reset();
    }
}
