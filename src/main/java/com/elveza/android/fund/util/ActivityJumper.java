/*
 * Starts an activity by class name through NavigationHelper, unless the pass flag from
 * FundUserManager is set and the calling context is already an instance of that class, in which
 * case nothing is launched.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.fund.util.usermanager.FundUserManager;

public class ActivityJumper {
    public static void jumpToActivity(Context context, String className, Bundle bundle) {
        if (FundUserManager.getInstance().loadPassFlag() && context.getClass().getName().equals(className)) {
            return;
        }

        Intent intent = NavigationHelper.createIntent(context, className, bundle, false);
        context.startActivity(intent);
    }

    /**
     * Returns true when the launch is skipped and false after starting it; context must be an
     * Activity, because the cast below throws ClassCastException otherwise.
     */
    public static boolean jumpToActivityForResult(Context context, String className, Bundle bundle, int requestCode) {
        if (FundUserManager.getInstance().loadPassFlag() && context.getClass().getName().equals(className)) {
            return true;
        }

        Intent intent = NavigationHelper.createIntent(context, className, bundle, false);
        ((Activity) context).startActivityForResult(intent, requestCode);

        return false;
    }
}
