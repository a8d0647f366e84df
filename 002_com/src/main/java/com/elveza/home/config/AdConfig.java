package com.elveza.home.config;

import android.text.TextUtils;

import com.elveza.config.TradeGlobalConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ads of the trade pages, read from the trade home config. refresh() reads it again after the
 * trade config was downloaded; destroy() drops the instance, so the next getInstance() starts over.
 */
public class AdConfig {

    private static AdConfig instance;

    private JSONObject config;

    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
            instance.refresh();
        }
        return instance;
    }

    public synchronized void refresh() {
        String json = TradeGlobalConfig.homeConfig.get();
        try {
            config = TextUtils.isEmpty(json) ? null : new JSONObject(json);
        } catch (JSONException e) {
            config = null;
        }
    }

    public void destroy() {
        synchronized (AdConfig.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
