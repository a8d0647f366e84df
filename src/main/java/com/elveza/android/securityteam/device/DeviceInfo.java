package com.elveza.android.securityteam.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.elveza.android.securityteam.model.WifiScanItem;
import com.elveza.android.securityteam.util.CommonUtils;
import com.elveza.android.securityteam.util.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取设备网络、wifi、蓝牙等相关信息
 */
public class DeviceInfo {

    /**
     * 获取网络类型： 2G 3G 4G IWLAN 或网络类型名称, 未知移动网络为UNKNOWN
     *
     * @param context 上下文
     * @return 网络类型string
     */
    public static String getNetworkType(Context context) {
        // The result is "" both when there is no active network and when a lookup throws, so
        // callers cannot tell these apart.
        String networkType = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager connManger = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = connManger.getActiveNetworkInfo();
            if (netInfo != null) {
                if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // 移动网络
                    int netType = netInfo.getSubtype();

                    // Subtypes are matched as raw ints, with the TelephonyManager constant name
                    // beside each; any code not listed here yields UNKNOWN.
                    switch (netType) {

                        case 1:// NETWORK_TYPE_GPRS
                        case 2:// NETWORK_TYPE_EDGE
                        case 4://NETWORK_TYPE_CDMA
                        case 11://NETWORK_TYPE_IDEN
                        case 16://NETWORK_TYPE_GSM
                        case 17://NETWORK_TYPE_TD_SCDMA
                        {
                            networkType = "2G";
                            break;
                        }
                        case 3:// NETWORK_TYPE_UMTS

                        case 5:// NETWORK_TYPE_EVDO_0

                        case 6:// NETWORK_TYPE_EVDO_A

                        case 7:// NETWORK_TYPE_1xRTT

                        case 8:// NETWORK_TYPE_HSDPA

                        case 9:// NETWORK_TYPE_HSUPA

                        case 10:// NETWORK_TYPE_HSPA

                        case 12://NETWORK_TYPE_EVDO_B
                        case 14://NETWORK_TYPE_EHRPD
                        case 15://NETWORK_TYPE_HSPAP
                        {
                            networkType = "3G";
                            break;
                        }
                        case 13: {
                            // NETWORK_TYPE_LTE
                            networkType = "4G";
                            break;
                        }
                        case 18://NETWORK_TYPE_IWLAN
                        {
                            networkType = "IWLAN";
                            break;
                        }
                        default: {
                            networkType = "UNKNOWN";
                            break;
                        }
                    }

                } else {
                    // Non-mobile connections return the platform type name as is, for example
                    // "WIFI".
                    networkType = netInfo.getTypeName();
                }
            } else {
                networkType = "";
            }
        } catch (Throwable exception) {
            DebugLog.info("buildGetter", "NetworkType error");
            if (DebugLog.isDebug) {
                exception.printStackTrace();
            }
        }

        return networkType;
    }

    /**
     * 通过ip地址获取mac地址
     *
     * @param ip ip地址
     * @return mac地址
     */
    public static String getMacByIp(String ip) {
        InetAddress netAddress = null;
        String mac = "";
        try {
            try {
                // If the name cannot be resolved, netAddress stays null and the interface lookup
                // below throws; the outer catch then leaves mac as "".
                netAddress = InetAddress.getByName(ip);
            } catch (UnknownHostException e) {
                DebugLog.info("BaseDeviceInfo", "ip2InetAddress \u5931\u8d25");
                if (DebugLog.isDebug) {
                    e.printStackTrace();
                }
            }

            NetworkInterface ni = null;
            try {
                // ni is null when no local interface owns this address; the resulting error also
                // lands in the outer catch.
                ni = NetworkInterface.getByInetAddress(netAddress);
                byte[] mac_bytes = ni.getHardwareAddress();
                mac = CommonUtils.bytesToHex(mac_bytes);
            } catch (SocketException e) {
                DebugLog.info("BaseDeviceInfo", "getHardwareAddress \u83b7\u53d6\u5931\u8d25");
                if (DebugLog.isDebug) {
                    e.printStackTrace();
                }
            }

        } catch (Throwable exception) {
            if (DebugLog.isDebug) {
                exception.printStackTrace();
            }
        }

        return mac;
    }

    /**
     * 读取文件中某些参数的值
     *
     * @param filePath 文件路径
     * @param names    所要找的key值
     * @param string   不为空时每行按"="拆分为key-value；为空时记录包含key的整行
     * @return key与对应值的map
     */
    @SuppressWarnings("unchecked")
    public static Map readFileParams(String filePath, List<String> names, String string) {
        // Raw map of String to String, empty when names is null, the path is blank or missing, or
        // reading fails.
        Map map = new HashMap();
        if (names != null) {
            if (!CommonUtils.isBlank(filePath) && new File(filePath).exists()) {
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new FileReader(new File(filePath)));
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        // A non-blank string only selects key=value mode; its content is never
                        // used.
                        if (!CommonUtils.isBlank(string)) {
                            // Example: the line "foo=bar " with "foo" in names stores foo ->
                            // "bar"; the key must match a name exactly and only the value is
                            // trimmed. A later line with the same key overwrites the earlier
                            // value.
                            List<String> strs = CommonUtils.splitToList(line, "=");
                            String key = strs.get(0);
                            if (!strs.isEmpty()) {
                                if (key.trim().length() != 0) {
                                    if (names.contains(key) && strs.size() >= 2) {
                                        map.put(key, strs.get(1).trim());
                                    }
                                }
                            }
                        } else {
                            // Substring match: every name found anywhere in the line maps to the
                            // whole line, and a later matching line replaces an earlier one.
                            for (String name : names) {
                                if (line.contains(name)) {
                                    map.put(name, line);
                                }
                            }
                        }
                    }
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        DebugLog.info("readLinuxFileParams", "BufferedReader close error");
                        if (DebugLog.isDebug) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable e) {
                    DebugLog.info("readLinuxFileParams", "readFile error");
                    if (DebugLog.isDebug) {
                        e.printStackTrace();
                    }
                } finally {
                    if (null != bufferedReader) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            DebugLog.info("readLinuxFileParams", "bufferead close error");
                            if (DebugLog.isDebug) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
        return map;

    }

    /**
     * 获取wifi列表的信息
     *
     * @param context     上下文
     * @param wifiManager 获取wifi信息
     * @return 扫描结果, 无定位权限或获取失败时为null
     */
    public static WifiScanItem[] getWifiScanResults(Context context, WifiManager wifiManager) {
        // Stays null without location permission, when the scan list is null, or on failure; an
        // empty scan gives an empty array.
        WifiScanItem[] items = null;
        // Either coarse or fine location permission is enough to read scan results.
        if (CommonUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || CommonUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            try {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults != null) {
                    int size = scanResults.size();
                    items = new WifiScanItem[size];
                    for (int i = 0; i < size; i++) {
                        ScanResult scanResult = scanResults.get(i);
                        WifiScanItem item = new WifiScanItem();
                        item.setLevel(scanResult.level);
                        item.setBssid(scanResult.BSSID);
                        item.setSsid(scanResult.SSID);
                        items[i] = item;
                    }
                }

            } catch (Throwable t) {
                DebugLog.info("BaseDeviceInfo", "wifi\u4fe1\u606f\u83b7\u53d6\u5931\u8d25");
                if (DebugLog.isDebug) {
                    t.printStackTrace();
                }
                // Drops any partly filled array so callers never see trailing null entries.
                items = null;
            }
        }
        return items;
    }

    /**
     * 移动网络下获取rmnet0网卡的地址
     *
     * @param context 上下文
     * @return rmnet0地址, 获取不到时为空字符串
     */
    public static String getRmnet0Address(Context context) {
        String address = "";
        try {
            ConnectivityManager connManger = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connManger.getActiveNetworkInfo();
            int type = netInfo.getType();
            if (netInfo != null && type == ConnectivityManager.TYPE_MOBILE) {
                HashMap<String, String> localAddresses = (HashMap<String, String>) BaseDeviceInfo
                        .getLocalAddresses(context, "rmnet0");
                if (localAddresses != null && !localAddresses.isEmpty()) {
                    // Returns the map entry directly, which is null if the map holds other keys
                    // but not rmnet0.
                    return localAddresses.get("rmnet0");
                }
            }
        } catch (Throwable exception) {
            // Any failure, including a missing system service, falls back to "".
            DebugLog.info("BuildInfoGetter", "BuildInfoGetter error");
            if (DebugLog.isDebug) {
                exception.printStackTrace();
            }
        }
        return address;
    }

    /**
     * 获取已保存的wifi网络的SSID, 以逗号分隔
     *
     * @param context 上下文
     * @return SSID列表, wifi未开启或获取失败时为空字符串
     */
    public static String getWifiSsids(Context context) {

        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // With Wi-Fi off, saved networks are not read and "" is returned.
            if (wm.isWifiEnabled()) {
                String ssids = "";
                List<WifiConfiguration> configs = wm.getConfiguredNetworks();
                // SSIDs are taken as stored in WifiConfiguration, which quotes named networks; two
                // networks a and b give "\"a\",\"b\"".
                for (WifiConfiguration config : configs) {
                    ssids += (config.SSID + ",");
                }
                // Strips the trailing comma; no saved networks gives "".
                if (ssids.length() > 0)
                    ssids = ssids.substring(0, ssids.length() - 1);
                return ssids;
            }
        } catch (Throwable t) {
            DebugLog.info("BaseDeviceInfo", "BaseDeviceInfo error");
            if (DebugLog.isDebug) {
                t.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取蓝牙地址
     *
     * @param context 上下文
     * @return 蓝牙地址, 获取失败时为空字符串
     */
    public static String getBluetoothAddress(Context context) {
        String bluetoothAddress = "";
        try {
            // 蓝牙地址
            if (CommonUtils.hasPermission(context, Manifest.permission.BLUETOOTH)) {
                BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bAdapter != null) {
                    bluetoothAddress = bAdapter.getAddress();
                }
            }
            // The fixed value 02:00:00:00:00:00 is treated like no address, so the
            // "bluetooth_address" secure setting is tried instead.
            if (bluetoothAddress.equalsIgnoreCase("")
                    || bluetoothAddress.equalsIgnoreCase("02:00:00:00:00:00")) {
                bluetoothAddress = Settings.Secure.getString(context.getContentResolver(),
                        "bluetooth_address");
            }
            // Checked again in case the setting holds the same value; a null from the setting
            // throws here and the catch returns "".
            if (bluetoothAddress.equalsIgnoreCase("02:00:00:00:00:00")) {
                bluetoothAddress = "";
            }
        } catch (Throwable t) {
            DebugLog.info("BaseDeviceInfo", "blueTooth\u4fe1\u606f\u83b7\u53d6\u5f02\u5e38");
            if (DebugLog.isDebug) {
                t.printStackTrace();
            }
            bluetoothAddress = "";
        }
        return bluetoothAddress;
    }

}
