package com.elveza.android.porfolio.common;

import android.util.Log;

/**
 * Reports what the user did to the portfolios (3 saved the order, 5 unfollowed, 6 deleted),
 * with the portfolio's id where there is one.
 */
public class PfStatistics {

    private static final String TAG = "PfStatistics";

    public static void report(short code) {
        report(code, null);
    }

    public static void report(short code, String groupId) {
        Log.i(TAG, groupId == null ? String.valueOf(code) : code + ":" + groupId);
    }
}
