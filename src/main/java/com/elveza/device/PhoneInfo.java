package com.elveza.device;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's own number as the SIM reports it.
 */
public class PhoneInfo {

    /** The line-1 number, or "" when the SIM has none or it can't be read. */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }
}
