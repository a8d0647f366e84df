/*
 * Collects device and app details as strings or a map: this app's package name, packages of
 * running tasks, installed packages, addresses and masks of chosen network interfaces, internal
 * storage sizes and the baseband version. Every public method is static and stands alone, so calls
 * need no order and share no state. Each catches any Throwable, logs through DebugLog and returns
 * a fallback (null, "" or whatever the map holds so far) instead of throwing. Lists are joined
 * with commas and carry no trailing separator. getAddressMasks is a helper that getLocalAddresses
 * uses for the ppp0 and tun0 mask entries.
 */
package com.elveza.android.securityteam.device;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.elveza.android.securityteam.util.CommonUtil;
import com.elveza.android.securityteam.util.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseDeviceInfo {

    /**
     * 获取包名
     * 
     * @param context
     *            上下文环境
     * @return 包名
     */
    public static String getPackageName(Context context) {
        // Stays null when the call throws, so callers must handle a null result.
        String packageName = null;
        try {
            packageName = context.getPackageName();
        } catch (Throwable th) {
            DebugLog.info("BaseDeviceInfo", "app包的信息获取失败");
            if (DebugLog.stackTraceEnabled)
                th.printStackTrace();
        }

        return packageName;
    }

    public static String getRunningPackages(Context context) {
        String result = "";
        // Without GET_TASKS the method returns "" and never asks ActivityManager.
        if (!CommonUtil.hasPermission(context, "android.permission.GET_TASKS")) {
            return result;
        }
        // Integer.MAX_VALUE asks for as many tasks as the system will report.
        int runningTaskMaxNumber = Integer.MAX_VALUE;
        StringBuilder runningPackageList = new StringBuilder();
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(runningTaskMaxNumber);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                // Each task adds the package of its base activity, so a package with two tasks
                // appears twice.
                ComponentName componentName = runningTaskInfo.baseActivity;
                String packageName = componentName.getPackageName();
                // A comma goes only before the second and later names, giving "a,b" rather than
                // "a,b,".
                if (runningPackageList.length() > 0) {
                    runningPackageList.append(",");
                }
                runningPackageList.append(packageName);
            }
            // Assigned only after the whole loop, so a failure part way leaves result as ""
            // instead of a partial list.
            result = runningPackageList.toString();
        } catch (Throwable th) {
            DebugLog.info("BaseDeviceInfo", "运行包数据获取出现异常");
            if (DebugLog.stackTraceEnabled)
                th.printStackTrace();
        }

        return result;
    }

    public static String getInstalledPackages(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = null;
        String packageNames = "";
        StringBuilder builder = new StringBuilder();
        try {
            // Flag 0 asks for basic PackageInfo only.
            packages = packageManager.getInstalledPackages(0);
            for (Iterator<PackageInfo> iterator = packages.iterator(); iterator.hasNext();) {
                PackageInfo packageInfo = iterator.next();
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(packageInfo.applicationInfo.packageName);
            }
            // With no packages the joined string is empty and "" is returned; otherwise only the
            // output of CommonUtil.abbreviatePackages for this list and Build.BRAND is returned,
            // not the raw list.
            if (builder.toString().length() > 0) {
                packageNames = CommonUtil.abbreviatePackages(builder.toString(), Build.BRAND);
            }
        } catch (Throwable th) {
            DebugLog.info("BaseDeviceInfo", "安装包信息获取异常");
            if (DebugLog.stackTraceEnabled)
                th.printStackTrace();
        }
        return packageNames;
    }

    /**
     * 获取有网络连接的ip地址，网卡信息 ，如wlan0，ppp0，tun0
     * 
     * @return ip地址
     */
    public static Map getLocalAddresses(Context context, String... interfaceNames) {
        // 当前连接地址如ppp0，tun0，wlan0，all（所有连接的地址）
        Map map = new HashMap();
        // Without INTERNET an empty map comes back; otherwise keys are interface names, plus
        // "ppp0_mask", "tun0_mask" and "all" when those apply.
        if (!CommonUtil.hasPermission(context, android.Manifest.permission.INTERNET)) {
            return map;
        }
        try {
            List<String> allInterfaces = new ArrayList<String>();
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String networkInterfaceName = networkInterface.getName();
                allInterfaces.add(networkInterfaceName);
                // Every matching interface is read, and the "all" list holds every interface
                // enumerated.
                if (CommonUtil.inArray(networkInterfaceName, interfaceNames)) {
                    // Mask entries are only added for ppp0 and tun0, and only if the caller asked
                    // for them.
                    if (networkInterfaceName.equals("ppp0")) {
                        map.put("ppp0_mask", getAddressMasks(networkInterface));
                    }
                    if (networkInterfaceName.equals("tun0")) {
                        map.put("tun0_mask", getAddressMasks(networkInterface));
                    }
                    String localAddressList = "";
                    for (Iterator<InetAddress> iterator = Collections.list(networkInterface.getInetAddresses())
                            .iterator(); iterator.hasNext();) {
                        InetAddress inetAddress = iterator.next();
                        String host = inetAddress.getHostAddress();
                        // Loopback addresses and hosts that CommonUtil.isIpAddress rejects are
                        // left out.
                        if (!inetAddress.isLoopbackAddress() && CommonUtil.isIpAddress(host)) {
                            localAddressList += host + ",";
                        }
                    }
                    // The trailing comma is cut off; a requested interface with no usable address
                    // maps to "".
                    map.put(networkInterfaceName, CommonUtil.isBlank(localAddressList) ? "" : localAddressList
                            .substring(0, localAddressList.length() - 1));
                }
            }
            // "all" counts only as the first name; a call with no names throws here, and the catch
            // returns the map built so far.
            if ("all".equals(interfaceNames[0])) {
                String allInterfacesStr = allInterfaces.toString();
                // List.toString gives "[wlan0, lo]" and dropping the brackets leaves "wlan0, lo",
                // so this entry is separated by ", " unlike the others.
                map.put("all", allInterfacesStr.substring(1, allInterfacesStr.length() - 1));
            }
        } catch (Throwable th) {
            DebugLog.info("BaseDeviceInfo", "本地地址数据获取异常");
            if (DebugLog.stackTraceEnabled)
                th.printStackTrace();
        }

        return map;
    }

    public static String getStorageInfo() {
        String SDinfo = null;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            // The block values are longs, so the products are computed in long arithmetic.
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            // Result is "total,available" in bytes for the data partition; 1000 blocks of 4096
            // with 250 free gives "4096000,1024000".
            SDinfo = totalBlocks * blockSize + "," + availableBlocks * blockSize;
        } catch (Throwable th) {
            DebugLog.info("BaseDeviceInfo", "内部存储信息获取异常");
            if (DebugLog.stackTraceEnabled)
                th.printStackTrace();
        }
        return SDinfo;
    }

    /**
     * Returns the trimmed first line of the file, or "" when the file is absent, unreadable, empty
     * or reading throws.
     */
    private static String readFileLine(String fileAbsPath) {
        StringBuffer result = new StringBuffer();
        try {
            File file = new File(fileAbsPath);
            if (file.exists() && file.isFile() && file.canRead()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line = reader.readLine();
                if (line != null && !line.equals("")) {
                    result.append(line);
                }
            }
        } catch (Exception exception) {
            if (DebugLog.stackTraceEnabled)
                exception.printStackTrace();
            return "";
        }

        return result.toString().trim();
    }

    /**
     * 将子网掩码转化为ip地址
     */
    private static String getAddressMasks(NetworkInterface ni) {
        // Each address that passes CommonUtil.isIpAddress adds the CommonUtil.maskToIp form of its
        // prefix length.
        String addressMasks = "";
        try {
            for (InterfaceAddress interfaceAddresses : ni.getInterfaceAddresses()) {
                String address = interfaceAddresses.getAddress().getHostAddress();
                if (CommonUtil.isIpAddress(address)) {
                    addressMasks += CommonUtil.maskToIp(interfaceAddresses.getNetworkPrefixLength()) + ",";
                }
            }
        } catch (Throwable th) {
            if (DebugLog.stackTraceEnabled)
                th.printStackTrace();
        }

        // The trailing comma is removed; no accepted address yields "".
        return CommonUtil.isBlank(addressMasks) ? "" : addressMasks.substring(0, addressMasks.length() - 1);
    }

    public static String getBasebandVersion() {
        String version = null;
        try {
            // Reads the gsm.version.baseband property through the hidden SystemProperties.get(key,
            // default) by reflection; the method is static, so it is invoked with a null receiver.
            Class clazz = Class.forName("android.os.SystemProperties");
            Object prop = null;
            Method getter = clazz.getMethod("get", String.class, String.class);
            // Yields "no message" when the property is unset, while a reflection failure leaves
            // version null.
            version = String.valueOf(getter.invoke(prop, new Object[] { "gsm.version.baseband", "no message" }));
        } catch (Throwable th) {
            DebugLog.info("BaseDeviceInfo", "获取基带版本信息失败");
            if (DebugLog.stackTraceEnabled)
                th.printStackTrace();
        }
        return version;
    }
}
