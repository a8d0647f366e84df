/*
 * Describes the device's network state: whether wifi is connected, which mobile generation the
 * phone reports, a client IP address, the manufacturer, and a carrier name derived from the SIM
 * operator code. getNetworkType checks wifi first and only then maps the telephony network type
 * through toNetworkGeneration. getClientAddress consults a static override set through
 * setOverrideAddress before scanning the network interfaces, so that override is process-wide
 * state shared by every caller. Several lookups report failure through fixed values such as
 * "unknown", "Unknown", "-1" or null.
 */
package com.elveza.android.util;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elveza.android.util.helper.Logger2;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络相关工具类
 *
 */
public class NetworkUtils2 {

    /**
     * Each constant only holds a generation label, and several share the same text, so callers see
     * just "2G" or "3G" whatever the exact radio type.
     */
    private static final String NETWORK_2G_1 = "2G";
    private static final String NETWORK_2G_2 = "2G";
    private static final String NETWORK_2G_3 = "2G";

    private static final String NETWORK_3G_1 = "3G";
    private static final String NETWORK_3G_2 = "3G";
    private static final String NETWORK_3G_3 = "3G";
    private static final String NETWORK_3G_4 = "3G";

    private static final String NETWORK_2G_4 = "2G";

    private static final String NETWORK_3G_5 = "3G";
    private static final String NETWORK_3G_6 = "3G";
    private static final String NETWORK_3G_7 = "3G";

    private static final String NETWORK_2G_5 = "2G";

    private static final String NETWORK_UNKNOWN = "Unknown";

    /**
     * When non-null, getClientAddress returns this in place of the interface scan; setting it back
     * to null restores the scan.
     */
    private static String overrideAddress;

    public static void setOverrideAddress(String host){
        overrideAddress = host;
    }

    /**
     * Returns "wifi" when wifi is connected, otherwise the mobile network generation
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        // Wifi is checked first, so a device connected to wifi reports "wifi" without its mobile
        // network type being read.
        if (isWifiConnected(context)) {
            return "wifi";
        } else {
            return toNetworkGeneration(TelephonyUtil.getNetworkType(context));
        }
    }

    public static String getClientAddress() {
        if (getOverrideAddress() != null) {
            return getOverrideAddress();
        }
        return getLocalIpAddress();
    }

    private static String getOverrideAddress() {
        return overrideAddress;
    }

    public static String getDeviceManufacturer() {
        String mf = "unknown";
        try {
            // The manufacturer is read through reflection on android.os.Build; any failure is
            // ignored and the default "unknown" is kept.
            Class<?> c = Class.forName("android.os.Build");
            java.lang.reflect.Field field = c.getField("MANUFACTURER");
            mf = (String) field.get(c);
        } catch (Exception e) {
        }
        return mf;
    }

    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are walked in the order the system lists them. The
            // first non-loopback address is returned as text, and it may be an IPv4 or IPv6
            // literal. Null means none was found or listing threw SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger2.e("Error", ex.toString() );
        }

        return null;
    }

    public static boolean isWifiConnected(Context context) {
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Both the enabled flag and WIFI_STATE_ENABLED must hold, and the radio must have
        // completed joining a network.
        if (wm.isWifiEnabled()
                && wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            WifiInfo info = wm.getConnectionInfo();
            // Only a finished supplicant handshake counts as connected, so a radio that is still
            // associating or authenticating returns false.
            return info != null && info.getSupplicantState() == SupplicantState.COMPLETED;
        } else {
            return false;
        }
    }

    /**
     * Maps the listed 2G and 3G telephony types to their label; any other value returns "Unknown".
     */
    private static String toNetworkGeneration(int netType) {
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NETWORK_2G_1;

            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NETWORK_2G_2;

            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NETWORK_2G_3;

            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_2G_4;

            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NETWORK_3G_1;

            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return NETWORK_3G_2;

            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NETWORK_3G_3;

            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NETWORK_3G_4;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NETWORK_3G_5;

            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NETWORK_3G_6;

            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return NETWORK_3G_7;

            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G_5;

            default:
                return NETWORK_UNKNOWN;

        }

    }
    public static String getCarrierName(Context mContext) {

        // An empty or null operator code returns "-1". Otherwise the code is matched against four
        // prefix groups, and a code in none of them returns null.
        String carrierString = TelephonyUtil.getSimOperator(mContext);
        if(TextUtils.isEmpty(carrierString)){
            return "-1";
        }
        String carrier = null;
        // Matching uses startsWith, so a longer operator code is accepted as long as it begins
        // with one of the listed prefixes.
        if(carrierString.startsWith("46000")||carrierString.startsWith("46002")
                ||carrierString.startsWith("46004")||carrierString.startsWith("46007")){
            carrier = "中国移动";
        }else if(carrierString.startsWith("46003")||carrierString.startsWith("46005")
                ||carrierString.startsWith("46011")){
            carrier = "中国电信";
        }else if(carrierString.startsWith("46001")||carrierString.startsWith("46006")
                ||carrierString.startsWith("46009")){
            carrier = "中国联通";
        }else if (carrierString
                .startsWith("46020")) {
            carrier = "中国铁通";
        } else {
            carrier = null;
        }
        return carrier;
    }
}
