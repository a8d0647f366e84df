package com.elveza.android.fund.centralis.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.util.serverchoose.NetWorkManager;

/**
 * The fund root screen's listener for the screen going on and off: when the screen comes on it
 * notes whether the network is up; the root screen clears the note when the app exits.
 */
public class ScreenReceiver extends BroadcastReceiver {

    public static boolean isNetworkAvailable = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            isNetworkAvailable = NetWorkManager.isNetworkAvailable(context);
        }
    }
}
