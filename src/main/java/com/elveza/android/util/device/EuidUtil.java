package com.elveza.android.util.device;

import android.content.Context;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.EncodeUtil;

/**
 * The encoded unique device id sent with requests: the install's id in Base64.
 */
public class EuidUtil {

    public static String getEuid(Context context) {
        return EncodeUtil.Encoder.encode(DeviceIdentifier.getDeviceId(context));
    }

    public static String getEuid() {
        return getEuid(AppContext.getContext());
    }

    /** The install's unique id, not encoded. */
    public static String getUniqueId() {
        return DeviceIdentifier.getDeviceId(AppContext.getContext());
    }

    public static String get(Context context) {
        return getEuid(context);
    }
}
