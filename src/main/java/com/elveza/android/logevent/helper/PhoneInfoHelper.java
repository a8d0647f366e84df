package com.elveza.android.logevent.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Facts about the device and the installed app, for logs and feedback.
 */
public class PhoneInfoHelper {

    /**
     * One entry per fact, in a fixed order; entries that cannot be read are left out.
     */
    public static Map<String, String> getPhoneInfoMap(Context context) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        if (context != null) {
            map.put("package", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                map.put("appVersion", info.versionName);
                map.put("appVersionCode", String.valueOf(info.versionCode));
            } catch (Exception e) {
                // not installed under this name: no version entries
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            map.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            map.put("density", String.valueOf(dm.density));
        }
        return map;
    }

    /** The installed app's version name; null when it cannot be read. */
    public static String getAppVersion(Context context) {
        return getPhoneInfoMap(context).get("appVersion");
    }

    /** The device's id: the install's unique id (DeviceUtil). */
    public static String getDeviceId(Context context) {
        return com.elveza.android.util.DeviceUtil.getDeviceId(context);
    }

    /** The device's IMEI (DeviceUtil), for web pages that ask for the app's information. */
    public static String getImei(Context context) {
        return com.elveza.android.util.DeviceUtil.getImei(context);
    }

    /** The device's MAC address (DeviceUtil). */
    public static String getMac(Context context) {
        return com.elveza.android.util.DeviceUtil.getMac();
    }
}
