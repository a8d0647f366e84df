package com.elveza.android.push.logic.common.util;

import android.content.Context;

/**
 * How the push notifications look: the system's default style when the pushes come through Mi
 * Push (the "use_mipush" switch of the push settings), else the app's own texts.
 */
public class NotificationHelper {

    public static boolean useDefaultStyle(Context context) {
        return com.elveza.android.push.logic.common.config.NotificationHelper.isMiPushEnabled(context);
    }
}
