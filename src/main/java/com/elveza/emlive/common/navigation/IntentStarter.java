package com.elveza.emlive.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

/**
 * Static methods for starting activities from intents.
 */
public class IntentStarter {

    /**
     * Starts an intent if {@link #canResolveIntent} allows it.
     *
     * @return True if the intent was launched, false otherwise.
     */
    public static boolean startIntentIfResolvable(@NonNull Context context, @NonNull Intent intent) {
        // Since canResolveIntent always returns true, this always starts the intent and returns
        // true. A start failure from the platform propagates to the caller.
        final PackageManager pm = context.getPackageManager();
        if (canResolveIntent(pm, intent)) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Starts an intent for a result if {@link #canResolveIntent} allows it.
     *
     * @return True if the intent was launched, false otherwise.
     */
    public static boolean startIntentForResultIfResolvable(@NonNull Activity activity,
                                                           @NonNull Intent intent, int code) {
        // Likewise always starts and returns true. The request code is passed through unchanged.
        final PackageManager pm = activity.getPackageManager();
        if (canResolveIntent(pm, intent)) {
            activity.startActivityForResult(intent, code);
            return true;
        }
        return false;
    }

    // Every intent is treated as resolvable.
    public static boolean canResolveIntent(PackageManager pm, Intent intent) {
        // No PackageManager query is made, so pm and intent are ignored and may be null.
        return true;
    }
}
