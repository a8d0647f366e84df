package com.elveza.android.util;

import android.app.ActivityManager;
import android.content.Context;

import com.elribex.android.util.AppEnv;

import java.util.List;

/**
 * The app's run state as the system sees it.
 */
public class AppStateUtil {

    /**
     * True when no process of the app is in the foreground (or the state can't be read).
     */
    public static boolean isBackground() {
        Context context = AppContext.getContext();
        if (context == null) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /** True once the app has started (its context is set), so app-wide broadcasts reach someone. */
    public static boolean isAppAlive() {
        return AppContext.getContext() != null;
    }

    /** True when the live pages run as an app of their own. */
    public static boolean isStandalone() {
        return AppEnv.isStandalone();
    }

    /** True when the live pages run inside this app. */
    public static boolean isEmbedded() {
        return !AppEnv.isStandalone();
    }

    /** The app's version name, e.g. "8.1.2", or "" when unknown. */
    public static String getVersionName() {
        return ThreadUtil.getVersionName();
    }

    /** True when the app asks for dangerous permissions at run time (it targets Android 6 or later). */
    public static boolean hasPermission() {
        Context context = AppContext.getContext();
        return context != null && context.getApplicationInfo().targetSdkVersion >= 23;
    }
}
