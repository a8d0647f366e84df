package com.elveza.android.util;

import android.content.Context;

/**
 * The install's own id, which the home flow sends in place of a user id when nobody is logged in.
 */
public class NativeDataUtil {

    public static String getNativeData(Context context) {
        return ChannelInfo.getUniqueId(context);
    }
}
