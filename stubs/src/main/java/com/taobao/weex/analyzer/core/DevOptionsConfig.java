// Stand-in for com.taobao.weex.analyzer.core.DevOptionsConfig of the Weex analyzer library (not
// served by any registry): the analyzer's developer options. Only the log-view switch is kept,
// in SharedPreferences.
package com.taobao.weex.analyzer.core;

import android.content.Context;
import android.content.SharedPreferences;

public class DevOptionsConfig {

    private static final String PREFS = "weex_analyzer_dev_options";
    private static final String KEY_LOG_VIEW = "log_view_enabled";
    private final SharedPreferences prefs;

    private DevOptionsConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static DevOptionsConfig getInstance(Context context) {
        return new DevOptionsConfig(context);
    }

    public boolean isLogViewEnabled() {
        return prefs.getBoolean(KEY_LOG_VIEW, false);
    }

    public void setLogViewEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_LOG_VIEW, enabled).apply();
    }
}
