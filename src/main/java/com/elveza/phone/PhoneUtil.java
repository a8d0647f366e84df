package com.elveza.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Facts of the phone itself.
 */
public class PhoneUtil {

    /** The SIM's phone number, or "" when there is none or the app may not read it. */
    public static String getMobile(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }
}
