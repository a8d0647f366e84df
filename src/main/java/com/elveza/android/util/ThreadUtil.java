/*
 * Gives the app a way to run work on the main thread, two lazily created shared thread pools, and
 * facts about the installed package. Package and manifest reads fall back to 0, 1 or "" on any
 * failure instead of throwing. Many methods only forward to another, so changing the target
 * changes every alias.
 */
package com.elveza.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Main-thread helpers, shared executors, and facts about the installed app (version, ids,
 * whether it is in the foreground).
 */
public class ThreadUtil {

    /**
     * Bound to the main looper at class load, so posting through it from any thread queues the
     * task on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService executor;
    private static ScheduledExecutorService scheduledExecutor;

    /** Runs the task now when on the main thread, otherwise posts it there. */
    public static void runOnUiThread(Runnable task) {
        // Compares the caller's looper with the main one: on the main thread the task runs before
        // this call returns, elsewhere it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    /** Always posts the task to the main thread, to run after the current work. */
    public static void postToMainThread(Runnable task) {
        // Posts even when already on the main thread, so the task runs after the current message
        // finishes, unlike runOnUiThread.
        MAIN.post(task);
    }

    public static synchronized ExecutorService getExecutor() {
        // The synchronized getter keeps two threads from each creating a pool; the cached pool
        // starts threads as needed and reuses idle ones.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public static synchronized ScheduledExecutorService getScheduledExecutor() {
        if (scheduledExecutor == null) {
            // Two core threads serve every scheduled task from all callers; while two run, the
            // rest wait.
            scheduledExecutor = Executors.newScheduledThreadPool(2);
        }
        return scheduledExecutor;
    }

    public static String getThreadName() {
        return Thread.currentThread().getName();
    }

    public static int currentSeconds() {
        // Milliseconds since the epoch divided down to whole seconds, then cast to int, which
        // holds values up to 2147483647.
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 ask for no extra fields; any failure, including a null context, returns null
            // so callers fall back to defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getVersionCode() {
        return getVersionCode(AppContext.getContext());
    }

    /** The version name, e.g. "8.1.2", or "" when unknown. */
    public static String getVersionName() {
        PackageInfo info = packageInfo(AppContext.getContext());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getAppVersionName() {
        return getVersionName();
    }

    public static String getClientVersion() {
        return getVersionName();
    }

    public static String clientVersion() {
        return getVersionName();
    }

    public static String getVersion() {
        return getVersionName();
    }

    /** Suffix of per-version preference names. */
    public static String getKeySuffix() {
        // Built from the version code, e.g. 812 gives "812"; an unreadable package gives "0", so
        // all such cases share one suffix.
        return String.valueOf(getVersionCode());
    }

    public static String getClientType() {
        return "android";
    }

    public static String clientType() {
        return getClientType();
    }

    /**
     * Reads an int from the application's manifest meta-data; a missing bundle or key, or any
     * exception from the lookup, yields defaultValue.
     */
    private static int metaInt(String key, int defaultValue) {
        Context context = AppContext.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? defaultValue : info.metaData.getInt(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The product version the manifest names (meta-data com.elveza.android.berlin.productVersion). */
    public static int getProductId() {
        return metaInt("com.elveza.android.berlin.productVersion", 0);
    }

    /** The product flag the manifest names (meta-data com.elveza.android.berlin.productFlag). */
    public static int getAppType() {
        return metaInt("com.elveza.android.berlin.productFlag", 1);
    }

    public static String getDeviceId() {
        return ChannelInfo.getUniqueId(AppContext.getContext());
    }

    public static String getUdid() {
        return getDeviceId();
    }

    /** True when the network is connected. */
    public static boolean isAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /** True when one of this app's processes is in the foreground. */
    public static boolean isAppInForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity manager or process list is treated as background.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String pkg = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only processes at foreground importance count; matching by prefix also accepts the
            // app's extra processes, whose names are the package name followed by a suffix such as
            // ":push".
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName != null && process.processName.startsWith(pkg)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isForeground(Context context) {
        return isAppInForeground(context);
    }

    public static boolean isActive(Context context) {
        return isAppInForeground(context);
    }
}
