/*
 * A TextView that styles itself as a badge, with white 10sp text centred on a red oval. It stays
 * hidden until show or showRedDot makes it visible.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A red badge: a count in a red oval, or (showRedDot) a small red dot without text.
 */
public class FundBadgeView extends TextView {

    public FundBadgeView(Context context) {
        this(context, null);
    }

    public FundBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
        // The badge starts as GONE, so it takes no layout space until it is shown.
        setVisibility(View.GONE);
    }

    public void show(boolean animate) {
        setVisibility(View.VISIBLE);
    }

    public void hide(boolean animate) {
        setVisibility(View.GONE);
    }

    /** A dot without a count. */
    public void showRedDot() {
        setText("");
        // This gives a dot of about 8dp; at a density of 2.0 that is 16px for both the minimum
        // width and the minimum height. With no text, these minimums set the oval's size.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
        setVisibility(View.VISIBLE);
    }
}
