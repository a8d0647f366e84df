/*
 * Static helpers for app-wide queries: posting work to the main thread, version and debug
 * information, foreground detection, nickname validation, product-version metadata, multi-process
 * preferences and the channel id. Several getters ask the system first and fall back to static
 * fields set through setVersionInfo and setDebuggable. Those fields start at 0 or false until the
 * setters run, so call the setters early in start-up if the fallbacks matter. Nickname validation
 * depends on getCharLength, which weights characters in U+4E00..U+9FA5 double.
 */
package com.elveza.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
    /**
     * 主要应用的java包名
     */
    public static final String BERLIN_PACKAGE = "com.elveza.android.berlin";
    public static final String GUBA_PACKAGE = "com.elveza.android.gubaproj";
    public static final String TOKYO_PACKAGE = "com.elveza.android.tokyo";
    public static final String HONGKONG_PACKAGE = "com.elveza.android.hongkong";

    /**
     * Bound to the main looper when the class loads, so posts land on the UI thread no matter
     * which thread first touches AppUtil.
     */
    static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Posts rather than running inline, so even a caller already on the main thread sees the
     * runnable run later, after the current message; a null runnable is dropped.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static String getPackageName2() {
        return AppContext.getContext().getPackageName();
    }

    private static String versionName = "";
    /**
     * Fallback returned by getVersionCode only when the package manager lookup throws; it stays 0
     * until setVersionInfo is called.
     */
    private static int versionCode;
    public static int getVersionCode() {
        Context context = AppContext.getContext();
        int versionCode = 0;
        try {
            // The local versionCode shadows the field, so the catch blocks reach the stored
            // fallback through AppUtil.versionCode.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = AppUtil.versionCode;
        } catch (Throwable throwable) {
            versionCode = AppUtil.versionCode;
        }
        return versionCode;
    }

    public static void setVersionInfo(String versionName, int versionCode) {
        AppUtil.versionName = versionName;
        AppUtil.versionCode = versionCode;
    }

    public static String getVersionName() {
        return "7.4";
    }

    public static int getBuildNumber() {
        return 7001005;
    }

    /**
     * Plain static flag with no persistence; it is false again in every new process until
     * setTestMode runs.
     */
    private static boolean testMode;

    public static void setTestMode(boolean test) {
        testMode = test;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isNotTestMode() {
        return !testMode;
    }

    // 用于判断APP是否位于前台
    public static final boolean isAppInForeground(Context context) {
        // Answers false when the screen is off, and also when any step throws, for example when
        // the running-task list comes back empty and get(0) fails.
        try {
            if (!isScreenOn(context)) return false;

            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);

            // First check: the single most recent task has this package as both its base activity
            // and its top activity.
            if (context.getPackageName().equals(rti.get(0).baseActivity.getPackageName()) &&
                    context.getPackageName().equals(rti.get(0).topActivity.getPackageName()))
                return true;
            else {
                // Otherwise scans running processes for one whose name equals the package name
                // exactly and whose importance is IMPORTANCE_FOREGROUND; with no match the answer
                // is false.
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(context.getPackageName())
                            && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        return true;
                }
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isScreenOn(Context context) {
        boolean isScreenOn;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // API 20 and above use isInteractive; older releases use isScreenOn.
        if (Build.VERSION.SDK_INT >= 20) {
            isScreenOn = pm.isInteractive();
        } else {
            isScreenOn = pm.isScreenOn();
        }
        return isScreenOn;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;// Build.VERSION_CODES.KITKAT
    }

    /**
     * 判断是否是合法的昵称：长度 3-16 支持 中文 字母 数字 下划线组合
     */
    public static boolean isValidNickname(String content) {
        // Length comes from getCharLength, where a character in U+4E00..U+9FA5 counts 2 and any
        // other counts 1. So 3 ASCII letters or 8 such characters pass, while 9 such characters
        // (18) fail.
        if (content == null || content.equals("") || (getCharLength(content) < 3)
                || (getCharLength(content) > 16)) {
            return false;
        }

        Matcher m = Pattern.compile("[\u4e00-\u9fa5]").matcher(content);
        String after = content;

        // 去除所有中文字串
        while (m.find()) {
            after = after.replace(m.group(), "");
        }

        // The whole input must consist only of letters, digits, underscores or characters in
        // U+4E00..U+9FA5; a single space or symbol makes matches() fail.
        m = Pattern.compile("[a-zA-Z0-9_\u4e00-\u9fa5]+").matcher(content);
        return m.matches();
    }

    /**
     * 获取一段文字的长度
     */
    public static int getCharLength(String c) {
        // Counts in halves and doubles at the end: "ab中" gives 0.5 + 0.5 + 1 = 2, times 2 = 4. A
        // null string throws here, so callers check for null first.
        double len = 0;
        char[] arr = c.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            char tmp = arr[i];
            if (tmp >= '\u4e00' && tmp <= '\u9fa5') {
                len += 1;
            } else {
                len += 0.5;
            }
        }

        len = len * 2;
        return (int) len;

    }

    private static boolean debuggable;

    /**
     * Reads FLAG_DEBUGGABLE from the running app's ApplicationInfo; only if that throws does it
     * return the value stored by setDebuggable.
     */
    public static boolean isDebuggable() {
        try {
            return (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return isDebuggableCached();
    }

    public static void setDebuggable(boolean debuggable) {
        AppUtil.debuggable = debuggable;
    }

    @Deprecated
    public static boolean isDebuggableCached() {
        return debuggable;
    }

    private static final int PRODUCT_VERSION_DEFAULT = 102;

    // 缓存柏林产品点数
    private static int productVersionCache;

    /**
     * 获取产品版本点数
     */
    public static int getProductVersion(Context context) {
        // 0 marks the cache as empty, so a meta-data value of 0 is looked up again on every call.
        // Any other result, including the default 102 when the key or the whole meta-data bundle
        // is missing, is kept for the life of the process.
        if (productVersionCache != 0) {
            return productVersionCache;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            int productVersion = info.metaData != null
                    ? info.metaData.getInt("com.elveza.android.berlin.productVersion", PRODUCT_VERSION_DEFAULT)
                    : PRODUCT_VERSION_DEFAULT;
            productVersionCache = productVersion;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            productVersionCache = PRODUCT_VERSION_DEFAULT;
        }
        return productVersionCache;
    }

    public static SharedPreferences getSharedPreferences(String name, Context context, int mode) {
        // Above API 9 MODE_MULTI_PROCESS is OR-ed into the caller's mode, so MODE_PRIVATE (0)
        // becomes 4.
        if (Build.VERSION.SDK_INT > 9) {
            mode |= Context.MODE_MULTI_PROCESS;
        }
        return context.getSharedPreferences(name, mode);
    }

    public static boolean isXiaomiDevice() {
        // Compares both manufacturer and brand with a fixed name, ignoring case; a match on either
        // one is enough.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "Xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    public static String getChannelId() {
        // A null or empty asset text becomes "unknown"; otherwise the text is returned exactly as
        // read, without trimming.
        String data = IOUtil.readAssetText("eastmoney_channel_id.txt");
        if (!TextUtils.isEmpty(data)) {
            return data;
        } else {
            return "unknown";
        }
    }

    public static String getProductName() {
        return "jjsdk";
    }
}
