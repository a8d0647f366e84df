package com.elveza.android.berlin.impl;

import com.elveza.plugin.plus.PlusConfigProvider;

import org.json.JSONObject;

/**
 * Keeps the plus plugin's host settings, taken from the trade base info on each config download.
 */
public class PlusConfigHolder implements PlusConfigProvider {

    private static final PlusConfigHolder instance = new PlusConfigHolder();

    private JSONObject config;

    public static PlusConfigHolder getInstance() {
        return instance;
    }

    private PlusConfigHolder() {
    }

    @Override
    public void parseConfig(JSONObject config) {
        this.config = config;
    }
}
