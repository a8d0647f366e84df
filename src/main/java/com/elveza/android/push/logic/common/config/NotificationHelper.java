package com.elveza.android.push.logic.common.config;

import android.content.Context;

import com.elveza.android.push.logic.common.util.PushPreferences;

/**
 * Which push channel the app uses: Mi Push when the "use_mipush" switch of the push settings
 * (the "eastmoney" preferences, written by PushConfigureActivity) is on.
 */
public class NotificationHelper {

    public static boolean isMiPushEnabled(Context context) {
        return PushPreferences.getSharedPreferences("eastmoney", context, Context.MODE_PRIVATE)
                .getBoolean("use_mipush", false);
    }
}
