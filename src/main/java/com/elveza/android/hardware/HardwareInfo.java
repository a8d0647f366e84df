package com.elveza.android.hardware;

import android.content.Context;
import android.os.Build;

import com.elveza.android.util.DeviceUtil;

/**
 * The device's hardware description sent with a trade account: maker, model and device id.
 */
public class HardwareInfo {

    public static String getInfo(Context context) {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + DeviceUtil.getDeviceId(context);
    }
}
