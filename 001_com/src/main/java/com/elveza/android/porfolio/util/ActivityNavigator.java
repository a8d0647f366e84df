package com.elveza.android.porfolio.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opens the portfolio screens with their arguments, and hands results back to the caller. */
public class ActivityNavigator {

    public static void start(Activity from, Class<? extends Activity> to) {
        start(from, to, null);
    }

    public static void start(Activity from, Class<? extends Activity> to, Bundle args) {
        Intent intent = new Intent(from, to);
        if (args != null) {
            intent.putExtras(args);
        }
        from.startActivity(intent);
    }

    public static void startActivity(Activity from, Class<? extends Activity> to, Bundle args) {
        start(from, to, args);
    }

    public static void startForResult(Activity from, Class<? extends Activity> to, Bundle args, int requestCode) {
        Intent intent = new Intent(from, to);
        if (args != null) {
            intent.putExtras(args);
        }
        from.startActivityForResult(intent, requestCode);
    }

    /** Sets the activity's result to resultCode with the values as extras. */
    public static void setResult(Activity activity, Bundle values, int resultCode) {
        Intent data = new Intent();
        if (values != null) {
            data.putExtras(values);
        }
        activity.setResult(resultCode, data);
    }

    public static void navigateForResult(Activity activity, Bundle values, int resultCode) {
        setResult(activity, values, resultCode);
    }
}
