package com.elveza.android.pm;

import android.content.Context;
import android.content.Intent;

/**
 * Turns the push connection on and off with the push switch: the push service
 * (com.elveza.android.pm.NotificationService) is started or stopped.
 */
public class PmSwitchController {
    private static final String SERVICE = "com.elveza.android.pm.NotificationService";
    private final Context context;

    public PmSwitchController(Context context) {
        this.context = context;
    }

    public void onSwitchOn() {
        context.startService(new Intent().setClassName(context, SERVICE));
    }

    public void onSwitchOff() {
        context.stopService(new Intent().setClassName(context, SERVICE));
    }
}
