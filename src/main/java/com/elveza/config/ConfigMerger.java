package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

/**
 * The host a request of one service goes to, by the service's key ("Myfavor": the self-stock
 * roaming server). merge(key, null) gives the configured host; merge(key, current) gives the host
 * to try after current. Each key has one configured host, so after it the same host comes back,
 * which the callers (CacheCallback) take as "no other host": they report the error.
 */
public class ConfigMerger {

    private static final ConfigMerger INSTANCE = new ConfigMerger();

    public static ConfigMerger getInstance() {
        return INSTANCE;
    }

    public String merge(String key, String currentValue) {
        ConfigurableItem<String> item = "Myfavor".equals(key) ? SelfChosenConfig.roamPrefix : null;
        return item == null ? null : item.get();
    }
}
