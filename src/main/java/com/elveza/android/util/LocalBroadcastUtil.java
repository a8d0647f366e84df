/*
 * Wraps LocalBroadcastManager so receivers are registered, unregistered and sent intents within
 * the app's own process. Each call fetches the manager for the given context, and
 * sendBroadcastWithoutContext takes its context from AppContext instead.
 */
package com.elveza.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Broadcasts inside the app through the LocalBroadcastManager.
 */
public class LocalBroadcastUtil {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // A null receiver is skipped, so callers may unregister one that was never made.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    public static boolean sendBroadcast(Context context, Intent intent) {
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean sendBroadcastWithoutContext(Intent intent) {
        return sendBroadcast(AppContext.getContext(), intent);
    }
}
