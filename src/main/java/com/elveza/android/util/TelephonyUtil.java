package com.elveza.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads of the phone's TelephonyManager; 0 or "" when it can't be read (no service, no permission).
 */
public class TelephonyUtil {

    private static TelephonyManager manager(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** One of TelephonyManager.NETWORK_TYPE_*. */
    public static int getNetworkType(Context context) {
        TelephonyManager tm = manager(context);
        try {
            return tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getNetworkType();
        } catch (SecurityException e) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }

    /** The SIM's MCC+MNC, e.g. "46000", or "". */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = manager(context);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }
}
