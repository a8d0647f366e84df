package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The hint in place of a portfolio list that holds none of the signed-in user's own portfolios:
 * show(true) puts it up, show(false) takes it down.
 */
public class PfFollowHintView extends TextView {

    public PfFollowHintView(Context context) {
        this(context, null);
    }

    public PfFollowHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
