package com.elveza.android.fund.util;

import android.content.Context;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

/**
 * Screen-wide switches of the fund screens: whether the service is stopped for maintenance
 * ("停库"), and the records of the back stack.
 */
public class ActivityUtil {

    private static boolean stopped = false;

    public static boolean isStopped() {
        return stopped;
    }

    public static void setStopped(boolean isStopped) {
        stopped = isStopped;
    }

    /**
     * Whether the basic account functions are stopped: they are while the service is stopped.
     */
    public static boolean isBaseStopped(Context context) {
        return stopped;
    }

    /** Whether screens are locked against opening: they are while the service is stopped. */
    public static boolean isLocked(Context context) {
        return stopped;
    }

    /** Whether trading is restricted: it is while the service is stopped. */
    public static boolean isTradeRestricted(Context context) {
        return stopped;
    }

    /** Whether an action must not start now: it must not while the service is stopped. */
    public static boolean isActionBlocked(Context context) {
        return stopped;
    }

    /** Whether the user is signed in to the fund account. */
    public static boolean isLoggedIn(Context context) {
        return com.elveza.android.fund.util.usermanager.AccountManager.getInstance().hasLogined(context);
    }

    /**
     * Whether the action must wait for a login: true while the user is not signed in, in which case
     * the login screen opens (FundUserManager.checkLogin).
     */
    public static boolean needLogin(android.app.Activity activity) {
        return !com.elveza.android.fund.util.usermanager.FundUserManager.getInstance().checkLogin(activity, 0);
    }

    /** Whether the screen can no longer be used: none, or finishing or already destroyed. */
    public static boolean isActivityUnavailable(android.app.Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void clearActivityRecords() {
        ActivityBackStack.clearRecords();
    }
}
