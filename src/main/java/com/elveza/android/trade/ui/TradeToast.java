package com.elveza.android.trade.ui;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * The short toast of the trade pages; one instance is reused, so a new message replaces the one
 * on screen instead of queueing behind it.
 */
public class TradeToast {

    private final Toast toast;

    public TradeToast(Context context) {
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public void setMessage(@StringRes int message) {
        toast.setText(message);
    }

    public void show() {
        toast.show();
    }
}
