// Stand-in for com.taobao.weex.WXEnvironment of the Weex SDK (not served by any registry): the
// engine's environment. Only the application the engine was set up with is kept here.
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {

    public static Application sApplication;

    /** Debug switch of the engine: load pages from sDynamicUrl instead of their own bundle. */
    public static boolean sDynamicMode;

    public static String sDynamicUrl;

    public static Application getApplication() {
        return sApplication;
    }

    private static volatile boolean sApkDebugable;

    public static void setApkDebugable(boolean debugable) {
        sApkDebugable = debugable;
    }

    public static boolean isApkDebugable() {
        return sApkDebugable;
    }
}
