package com.elveza.android.fund.util;

import android.app.Activity;

/**
 * The sign-in check of the older fund pages, run as they resume: without a signed-in fund account
 * the login screen opens (ActivityUtil.needLogin).
 */
public class LoginChecker {

    /** Whether the fund account is signed in; if not, the login screen is opened. */
    public static boolean check(Activity activity) {
        return !ActivityUtil.needLogin(activity);
    }
}
