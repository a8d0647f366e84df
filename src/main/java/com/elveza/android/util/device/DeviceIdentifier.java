package com.elveza.android.util.device;

import android.content.Context;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.ChannelInfo;

/**
 * The id this install goes by: the device's Android id, or one made once and kept.
 */
public class DeviceIdentifier {

    public static String getDeviceId(Context context) {
        return ChannelInfo.getUniqueId(context);
    }

    public static String getDeviceId() {
        return getDeviceId(AppContext.getContext());
    }

    public static String getId() {
        return getDeviceId(AppContext.getContext());
    }
}
