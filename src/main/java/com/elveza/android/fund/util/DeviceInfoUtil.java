/*
 * Collects app, device, network and locale details into the string map that getCommonParams
 * returns, next to standalone helpers for screen size, signature and task state. getCommonParams
 * calls the other helpers in a fixed order: getAppKey runs before the carrier entry is added
 * because it may overwrite the static carrierName that entry reads. The device identifier prefers
 * the telephony device id and otherwise falls back to a UUID cached in a static field and
 * persisted in a private preferences file, so it survives restarts until that file is removed.
 */
package com.elveza.android.fund.util;

import com.elveza.android.fund.util.log.FundLogger;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elveza.android.fund.util.serverchoose.NetWorkManager;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 用于获取和设备相关信息的工具类
 */
public class DeviceInfoUtil {

    /**
     * Cached by the first getDeviceUuid call and shared by all later callers for the life of the
     * process.
     */
    private static UUID deviceUuid;
    private static final String DEVICE_FILE_NAME = "device_id.xml";
    private static final String DEVICE_ID_KEY = "device_id";
    /**
     * Default carrier value for getCommonParams; getAppKey replaces it with the part after "__" in
     * the app-key meta-data.
     */
    private static String carrierName = "android";

    public static Map<String, String> getCommonParams(Context context) {
        // LinkedHashMap keeps the insertion order below, so the logged and returned entries follow
        // this sequence.
        Map<String, String> map = new LinkedHashMap();
        map.put("app_key", getAppKey(context));
        map.put("app_version", getAppVersion(context));
        map.put("app_channel", getChannel(context));
        map.put("sdk_version", String.valueOf(Build.VERSION.SDK_INT));
        map.put("device", Build.MODEL);
        map.put("carrier", carrierName);
        // A null or empty telephony device id makes device_id fall back to the persisted UUID,
        // while android_imei further down records "unknown" for the same case.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (TextUtils.isEmpty(imei)) {
            map.put("device_id", getDeviceUuid(context));
        } else {
            map.put("device_id", imei);
        }
        map.put("os", "Android " + Build.VERSION.RELEASE);
        map.put("resolution", getResolution(context));
        map.put("root", "0");
        map.put("screen", "0");
        map.put("tsp", getOperatorName(context));
        map.put("network", getNetworkType(context));
        map.put("timezone", getTimeZoneOffset());
        map.put("language", Locale.getDefault().getLanguage());
        map.put("uid", getMuid(context));
        map.put("android_imei", imei == null || imei.equals("") ? "unknown" : imei);

        // Logs every entry, device identifiers included, before the map is returned.
        for (String key : map.keySet()) {
            FundLogger.info("", key + ":" + map.get(key));
        }
        return map;

    }


    private static String getMuid(Context context) {
        SharedPreferences pref = context.getSharedPreferences("eastmoney", 0);
        return pref.getString("muid", "unknown");
    }

    /**
     * 获取UUID做为设备的唯一标识。如果不删对应的SharedPreferences文件，UUID不变。
     */

    private static String getDeviceUuid(Context context) {
        // Once set, the static cache is never cleared, so the preferences file is read only on the
        // first call; a stored string that is not a valid UUID makes UUID.fromString throw.
        if (deviceUuid == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(DEVICE_FILE_NAME, Context.MODE_PRIVATE);
            String uuidStr = sharedPreferences.getString(DEVICE_ID_KEY, null);
            if (uuidStr != null) {
                deviceUuid = UUID.fromString(uuidStr);
            } else {
                final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                try {
                    // For any ANDROID_ID other than the fixed string checked here, the result is a
                    // name-based (type 3) UUID of its UTF-8 bytes, so the same ANDROID_ID always
                    // yields the same UUID.
                    if (!"9774d56d682e549c".equals(androidId)) {
                        deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    } else {
                        final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        // Otherwise the telephony device id is hashed the same way, and only when
                        // it is null is a random UUID used, which then stays stable only because
                        // of the save below.
                        deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 support is required on every Java platform, so this branch is not
                    // expected to run.
                    throw new RuntimeException(e);
                }
                // Persisting the derived value keeps the id unchanged across restarts even if its
                // source would later give a different result.
                sharedPreferences.edit().putString(DEVICE_ID_KEY, deviceUuid.toString()).apply();
            }
        }

        return deviceUuid.toString();

    }

    //时区偏移（小时），东八区返回 8
    public static String getTimeZoneOffset() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // ZONE_OFFSET is in milliseconds and excludes daylight saving; the integer divisions
        // truncate toward zero, so UTC+8 gives 28,800,000 / 3,600,000 = 8, UTC+5:30 gives
        // 19,800,000 → 5 and UTC-3:30 gives -3.
        return String.valueOf(cal.get(Calendar.ZONE_OFFSET) / 60 / 60 / 1000);
    }

    /**
     * 获得电信营运商
     *
     * @param context ：上下文
     * @return ：运营商名称
     */
    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        // An empty SIM operator code and any code not listed below both end in the fallback
        // string.
        if (operator.length() > 0) {
            if (operator.equals("46000") || operator.equals("46002")) {
                return "中国移动";
            } else if (operator.equals("46001")) {
                return "中国联通";
            } else if (operator.equals("46003")) {
                return "中国电信";
            }
        }
        return "其他";
    }

    /**
     * 获得网络连接方式
     *
     * @param context ：上下文
     */
    public static String getNetworkType(Context context) {
        return NetWorkManager.getNetworkTypeName(context);
    }

    public static boolean is2G(Context context) {
        // Exact, case-sensitive match against "2g".
        String network = NetWorkManager.getNetworkTypeName(context);
        return network.equals("2g");
    }

    /**
     * 获取设备分辨率
     *
     * @param context：上下文
     */
    public static String getResolution(Context context) {
        String width = "0";
        String height = "0";
        DisplayMetrics dm;
        dm = context.getResources().getDisplayMetrics();
        // Always puts the shorter side first, so the result does not depend on orientation:
        // widthPixels 1920 and heightPixels 1080 in landscape give "1080*1920".
        if (dm.widthPixels < dm.heightPixels) {
            width = String.valueOf(dm.widthPixels);
            height = String.valueOf(dm.heightPixels);
        } else {
            width = String.valueOf(dm.heightPixels);
            height = String.valueOf(dm.widthPixels);
        }

        return width + "*" + height;

    }

    /**
     * 获取屏幕宽度
     */
    public static double getScreenWidth(Context context) {
        // Unlike getResolution, this and getScreenHeight report the current orientation's pixel
        // values, widened from int to double.
        DisplayMetrics dm;
        dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static double getScreenHeight(Context context) {
        DisplayMetrics dm;
        dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取APP应用版本
     *
     * @param context ：上下文
     */

    public static String getAppVersion(Context context) {

        String appVersion = "";
        // A missing-package error leaves the empty string, so callers get "" rather than an
        // exception.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersion;
    }

    public static String getChannel(Context context) {
        String channel = "unkonw";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getString returns null for an absent key, so a missing channel entry yields
            // null, whereas missing meta-data (metaData null) throws and yields "unkonw".
            channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
            channel = "unkonw";
        }
        return channel;
    }

    public static String getAppKey(Context context) {
        String appKey = "139c6f65";
        String value;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getString("EASTMONEY_APPKEY");
            // A value of the form key__carrier is split: "abc__xyz" returns "abc" and sets
            // carrierName to "xyz"; a value without "__" is returned whole.
            if (value.contains("__")) {
                appKey = value.split("__")[0];
                carrierName = value.split("__")[1];
                value = appKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when meta-data or the key is missing (value null) or when nothing follows
            // "__": for "abc__" the split yields only "abc", appKey already holds "abc" and is
            // returned, and carrierName keeps its earlier value.
            value = appKey;
        }
        return value;
    }


    /**
     * 获取签名
     */
    public static String getSignature(Context context) {

        String packageName = context.getPackageName();

        PackageManager pm = context.getPackageManager();

        // Scans every installed package instead of querying its own; returns the first signature
        // of the matching package as a char string, or "" when none matches.
        List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_SIGNATURES); //获取所有已安装程序

        Iterator<PackageInfo> iterator = apps.iterator();

        while (iterator.hasNext()) {

            PackageInfo nowPackageInfo = iterator.next();

            if (nowPackageInfo.packageName.equals(packageName)) { //找到对应的程序

                String tempSignaturesString = nowPackageInfo.signatures[0].toCharsString();

                return tempSignaturesString;

            }

        }
        return "";
    }

    /**
     * 是否处于前台
     */
    public static boolean isAppForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested, and its base activity, not its top activity, decides the
        // result.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
                .getRunningTasks(1);
        try {
            // Compares the application package of the context with the base activity's package.
            // Any exception, such as an empty task list, falls through to true.
            if (!context.getPackageName()
                    .equals(runningTaskInfos.get(0).baseActivity.getPackageName())) {
                return false;
            }

        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 顶部Activity是否不是启动页
     */
    public static boolean isSplashOnTop(Context context) {
        boolean flag = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List taskList = am.getRunningTasks(1);
        // Assumes at least one running task; an empty list throws here.
        ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) taskList.get(0);
        String ss = taskInfo.topActivity.getClassName();

        // contains is called on the splash class name, so the exact name or any substring of it
        // matches; a match returns false, anything else true.
        if ("com.elveza.android.fund.activity.FundSplashFakeActivity".contains(ss)) {
            flag = false;
        }
        return flag;
    }
}
