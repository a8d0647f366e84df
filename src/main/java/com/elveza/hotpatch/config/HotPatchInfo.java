package com.elveza.hotpatch.config;

import android.content.Context;

/**
 * Settings of the hot patch: the host patches would be fetched from, and values the test
 * screen keeps (such as the patch switch). This build fetches no patches, so it has no host.
 */
public class HotPatchInfo {

    private static final String PREFS = "hotpatch_info";

    public static String getConfigHost() {
        return "";
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /** What the test settings show: the recorded patch version, or that none is loaded. */
    public static String getSummary(Context context) {
        String version = getString(context, "patch_version", null);
        return version == null || version.length() == 0 ? "未加载补丁" : "补丁版本" + version;
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
