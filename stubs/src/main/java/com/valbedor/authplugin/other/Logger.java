// Stand-in for the bank-card auth plug-in's Logger (com.valbedor.authplugin.other).
package com.valbedor.authplugin.other;

import android.util.Log;

public class Logger {
    public static void debug(String msg) {
        Log.d("authplugin", msg);
    }
}
