/*
 * Reports device ids, model, OS version, screen width and orientation. Methods without a Context
 * use the context stored by init, or AppContext's context until init has run. Device ids come from
 * ChannelInfo's unique id rather than from telephony, and the MAC address is read from the wlan0
 * network interface.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about the device: ids, model, screen, orientation.
 */
public class DeviceUtil {

    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context, so a passed-in activity is not held in the static field;
        // ctx itself is kept when it has no application context.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private static Context ctx() {
        return context != null ? context : AppContext.getContext();
    }

    public static String getDeviceId() {
        return ChannelInfo.getUniqueId(ctx());
    }

    public static String getDeviceId(Context context) {
        return ChannelInfo.getUniqueId(context);
    }

    /** No phone ids are read; the install's unique id stands for it. */
    public static String getImei(Context context) {
        return ChannelInfo.getUniqueId(context);
    }

    /** The wlan0 hardware address as "aa:bb:..", or "" when it can't be read. */
    public static String getMacAddress() {
        // A null interface list makes Collections.list throw; the catch turns that, like any other
        // failure here, into an empty string.
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                // Only the first interface named wlan0 is read; when there is none the loop ends
                // and the method falls through to "".
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x on a byte prints two lowercase hex digits even for negative bytes, e.g.
                    // {0x02, (byte) 0xAB} gives "02:ab".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignore) {
            // no interface list
        }
        return "";
    }

    public static String getMac() {
        return getMacAddress();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = ctx().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE. */
    public static int getOrientation(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.orientation;
    }
}
