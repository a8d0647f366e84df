// Stand-in for com.taobao.weex.utils.WXLogUtils of the Weex SDK (not served by any registry):
// the engine's log, written to android's log.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("weex", String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        Log.e("weex", tag, e);
    }

    public static void w(String msg) {
        Log.w("weex", String.valueOf(msg));
    }
}
