package com.elveza.android.trade.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone helpers of the trade screens.
 */
public class PhoneUtil {

    /**
     * Opens the dialer with the number filled in; the user places the call. Nothing happens when
     * no dialer is installed.
     */
    public static void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no dialer on this device
        }
    }
}
