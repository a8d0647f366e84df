package com.elveza.android.porfolio.common;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.intent.IntentFactory;

/**
 * Opens the portfolio pages.
 */
public class PfNavigator {

    /**
     * Opens the detail page of the portfolio of fund account zjzh; type is its pf_type.
     */
    public static void openDetail(Context context, int type, String zjzh) {
        context.startActivity(IntentFactory.createIntent(type, zjzh));
    }

    /**
     * Opens the app's search page (the activity that answers ACTION_SEARCH in this package); does
     * nothing when no page answers it.
     */
    public static void openSearch(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
