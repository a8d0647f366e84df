package com.elveza.android.fund.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.R;

/** The trade home's message dialog and the safety page it opens. */
public class DialogUtils {

    /** The message in a one-button dialog. */
    public static void showMessage(Context context, String message) {
        Toaster.showDialog(context, message);
    }

    /**
     * Opens the fund-safety page in the app's web page (as the home's safety view does); the
     * current time keeps each open from a cached copy.
     */
    public static void showSafetyTips(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 6);
        intent.putExtra("title", activity.getString(R.string.title_showsafe));
        intent.putExtra("url", activity.getString(R.string.url_showsafe) + "?v=" + System.currentTimeMillis());
        intent.putExtra("style", 17);
        activity.startActivity(intent);
    }
}
