/*
 * Returns whatever TelephonyManager.getDeviceId gives, or an empty string if the service lookup or
 * the read throws, as it does without the phone-state permission.
 */
package com.elveza.android.push.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {

    public static String getDeviceId2(Context context){
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {

        }
        return deviceId;
    }

}
