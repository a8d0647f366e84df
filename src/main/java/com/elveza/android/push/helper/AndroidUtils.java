/*
 * Static Android helpers: opening shared preferences with multi-process mode, a device vendor
 * check, an empty-string check, and a test of whether the calling process is this package's main
 * process.
 */
package com.elveza.android.push.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class AndroidUtils {

    public static SharedPreferences getSharedPreferences(String name, Context context , int mode) {

        int sdkVersion = Build.VERSION.SDK_INT;
        // Above API level 9, MODE_MULTI_PROCESS is OR-ed into the caller's mode so other processes
        // of the app see changed values.
        if (sdkVersion > Build.VERSION_CODES.GINGERBREAD) {
            mode |= android.content.Context.MODE_MULTI_PROCESS;
        }
        return context.getSharedPreferences(name,mode);
    }

    public static boolean isXiaomi(){
        // True if either the manufacturer or the brand equals the fixed vendor name, ignoring
        // case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "Xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isAppRunning(Context context){
        boolean isAppRunning = false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningProcessList = activityManager.getRunningAppProcesses();
        String packageName = context.getPackageName();
        final int myPid = android.os.Process.myPid();
        // A null or empty process list means false.
        if (runningProcessList == null || runningProcessList.size() == 0) {
            return isAppRunning;
        }

        for (ActivityManager.RunningAppProcessInfo info : runningProcessList) {
            // Only the caller's own process counts, and only when its process name equals the
            // package name.
            if (info.pid != myPid) continue;
            if (!packageName.equals(info.processName)) continue;
            isAppRunning = true;
            break;
        }
        return isAppRunning;
    }
}
