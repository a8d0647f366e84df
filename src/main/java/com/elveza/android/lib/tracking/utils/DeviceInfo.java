/*
 * Collects device, app, screen, network and location facts and returns each as a plain value,
 * mostly strings, for tracking records. The methods are static and hold no state of their own.
 * Most of them read through Tracker.getContext(), so that context must be set before they are
 * called. App version and device id first use values held by the Tracker instance. The package,
 * label, carrier, location and Wi-Fi lookups catch any exception and return null; the screen,
 * memory and storage methods do not catch anything.
 */
package com.elveza.android.lib.tracking.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.elveza.android.lib.tracking.Tracker;

import java.io.File;
import java.util.TimeZone;

/**
 * 设备信息
 */
public class DeviceInfo {

    public static int dpToPx(int dp) {
        float density = Tracker.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest whole pixel. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * density + 0.5f);
    }

    public static int pxToDp(int px) {
        float density = Tracker.getContext().getResources().getDisplayMetrics().density;
        // Uses the same rounding in the other direction. For example, 1080 px at density 2.75
        // gives 392.7 + 0.5, which becomes 393.
        return (int) (px / density + 0.5f);
    }

    public static int getScreenWidth() {
        return Tracker.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Tracker.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp() {
        // The dp width goes through pxToDp, so it is rounded to the nearest whole dp.
        return pxToDp(getScreenWidth());
    }

    public static int getScreenHeightDp() {
        return pxToDp(getScreenHeight());
    }

    public static String getAppPackageName() {
        return Tracker.getContext().getPackageName();
    }

    public static String getAppVersion() {
        // A version set on the Tracker instance wins over the package manager's versionName.
        if (Tracker.getInstance().getAppVersion() != null) return Tracker.getInstance().getAppVersion();
        try {
            PackageInfo info = Tracker.getContext().getPackageManager().getPackageInfo(getAppPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName() {
        try {
            Context ctx = Tracker.getContext();
            return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The app key is the package name. */
    public static String getAppKey() {
        return getAppPackageName();
    }

    public static String getDeviceId() {
        // the id the app set on the tracker (setDeviceId) goes first
        if (Tracker.getInstance().getDeviceId() != null) return Tracker.getInstance().getDeviceId();
        // Falls back to Settings.Secure.ANDROID_ID when the tracker holds no id.
        return Settings.Secure.getString(Tracker.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Hardware ids (IMEI, MAC, serial) are not readable by apps: they stay empty. */
    public static String getImei() {
        return "";
    }

    public static String getImei2() {
        return "";
    }

    public static String getMac() {
        return "";
    }

    public static String getBluetoothMac() {
        return "";
    }

    public static String getSerialNo() {
        return "";
    }

    /** Width x height in pixels, e.g. "1080*1920". */
    public static String getResolution() {
        return getScreenWidth() + "*" + getScreenHeight();
    }

    /** Screen diagonal in inches, one decimal. */
    public static String getDeviceScreen() {
        DisplayMetrics dm = Tracker.getContext().getResources().getDisplayMetrics();
        // Physical width and height in inches are the pixel counts divided by the x and y dpi. For
        // example, 1080 by 1920 px at 420 dpi gives 2.571 by 4.571 inches. The diagonal is
        // sqrt(6.612 + 20.898), about 5.245, and SystemUtils.formatDouble then formats it to one
        // decimal.
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return SystemUtils.formatDouble(Math.sqrt(w * w + h * h), 1);
    }

    /** "1" when an su binary is on one of the usual paths, else "0". */
    public static String getIsRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            // The check only tests whether the file exists; nothing is executed.
            if (new File(path).exists()) {
                return "1";
            }
        }
        return "0";
    }

    /** CPU cores. */
    public static String getCpuCS() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    /** CPU architecture (first supported ABI). */
    public static String getCpuF() {
        // Returns null when SUPPORTED_ABIS is null or empty.
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }

    /** CPU model (hardware name). */
    public static String getCpuM() {
        return Build.HARDWARE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getCarrier() {
        try {
            TelephonyManager tm = (TelephonyManager) Tracker.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Returns null when the telephony service is unavailable.
            return tm == null ? null : tm.getNetworkOperatorName();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    /** Offset from UTC as "+08:00", appended to the ISO time stamps. */
    public static String getTimeZoneOffset() {
        // The offset at the current instant includes daylight saving, and integer division by
        // 60000 keeps whole minutes. For example, -210 minutes gets the sign '-', then 210 splits
        // into 3 hours and 30 minutes, giving "-03:30".
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format(java.util.Locale.US, "%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }

    public static Location getLocation() {
        return getLastKnownLocation();
    }

    /** The last fix of the network or GPS provider; null without permission or fix. */
    public static Location getLastKnownLocation() {
        try {
            LocationManager lm = (LocationManager) Tracker.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return null;
            }
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // The network provider is tried first, and GPS only when it has no fix. A
            // SecurityException from a missing location permission is caught below and yields
            // null.
            return location != null ? location : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return null;
        }
    }

    /** {router ip, ssid, bssid} of the Wi-Fi connection; null when unknown. */
    public static String[] getWifiDetails() {
        try {
            WifiManager wm = (WifiManager) Tracker.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null || wm.getConnectionInfo() == null) {
                return null;
            }
            WifiInfo info = wm.getConnectionInfo();
            int ip = wm.getDhcpInfo() == null ? 0 : wm.getDhcpInfo().gateway;
            String router = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
            return new String[]{router, info.getSSID(), info.getBSSID()};
        } catch (Exception e) {
            return null;
        }
    }

    /** Memory and storage sizes in bytes, as strings. */
    public static String getTotalMemory() {
        return String.valueOf(memoryInfo().totalMem);
    }

    public static String getAvailableMemory() {
        return String.valueOf(memoryInfo().availMem);
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) Tracker.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Without an ActivityManager the MemoryInfo keeps its default zeros, so the memory
            // getters then return "0".
            am.getMemoryInfo(info);
        }
        return info;
    }

    public static String getTotalStorage() {
        // Storage sizes describe the partition behind Environment.getDataDirectory(), not external
        // storage.
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(fs.getTotalBytes());
    }

    public static String getAvailableStorage() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(fs.getAvailableBytes());
    }
}
