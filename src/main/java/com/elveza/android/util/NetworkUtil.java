/*
 * Answers connectivity questions about the ConnectivityManager's active network: whether one is
 * connected, whether it is wifi, and what kind it is as an enum, a generation label or a type
 * name. Every query goes through activeInfo, so a null context or a missing service counts as
 * offline rather than throwing. Each overload without a context reads AppContext.getContext(), and
 * all the other connection checks end in isNetworkAvailable(Context).
 */
package com.elveza.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state of the device, read from the ConnectivityManager.
 */
public class NetworkUtil {

    /**
     * None covers both a missing active network and one not yet connected; any connected type
     * other than wifi counts as Mobile.
     */
    public enum NetType {
        None, Wifi, Mobile
    }

    /**
     * Null when there is no context, no ConnectivityManager or no active network; callers treat
     * each of these as offline.
     */
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        // An active network can exist while it is still connecting, so isConnected is checked as
        // well.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(AppContext.getContext());
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected() {
        return isWifiConnected(AppContext.getContext());
    }

    public static NetType getNetType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NetType.None;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.Wifi : NetType.Mobile;
    }

    /** "wifi", "2G", "3G", "4G", "mobile" for another mobile kind, or "none" when offline. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // The offline check comes before the type check, so a wifi network that is still
        // connecting gives "none", not "wifi".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Only mobile networks reach here; the subtype is a TelephonyManager network type, and any
        // subtype not listed falls to "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "mobile";
        }
    }

    /** The name of the active network's kind ("WIFI", "MOBILE"), or "" when offline. */
    public static String getNetTypeName(Context context) {
        NetworkInfo info = activeInfo(context);
        // Unlike the other queries this skips isConnected, so a network that is still connecting
        // still reports its type name.
        return info == null ? "" : info.getTypeName();
    }
}
