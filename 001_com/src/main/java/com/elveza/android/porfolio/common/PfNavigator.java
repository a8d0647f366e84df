package com.elveza.android.porfolio.common;

import android.content.Context;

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
}
