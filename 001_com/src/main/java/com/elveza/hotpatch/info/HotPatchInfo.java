package com.elveza.hotpatch.info;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the hot patch as the test settings show it. This build loads no patches, so the
 * summary names the recorded patch version or says that none is loaded.
 */
public class HotPatchInfo {
    private static final String PREFS = "hotpatch_info";
    private static final String KEY_VERSION = "patch_version";

    public static String getSummary(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String version = prefs.getString(KEY_VERSION, null);
        return version == null || version.length() == 0 ? "未加载补丁" : "补丁版本" + version;
    }
}
