package com.elveza.android.virtualtrade.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opens a screen of the simulated trade with the given intent flags and extras. */
public class ActivityNavigator {
    public static void navigate(Activity activity, Class<?> target, int flags, Bundle extras) {
        Intent intent = new Intent(activity, target);
        if (flags != 0) {
            intent.addFlags(flags);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
