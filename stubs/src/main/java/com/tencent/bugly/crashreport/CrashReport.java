// Stand-in for the Bugly crash-report SDK's CrashReport (com.tencent.bugly.crashreport): a caught exception
// goes to the Android log, nothing is reported.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {
    public static void postCatchedException(Throwable thr) {
        Log.w("CrashReport", "caught", thr);
    }
}
