package com.elveza.third.pay.util;

import android.util.Log;

/**
 * Debug log of the payment steps.
 */
public class PayLog {

    private static final String TAG = "Pay";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
