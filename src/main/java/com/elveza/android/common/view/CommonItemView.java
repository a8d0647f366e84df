/*
 * A horizontal settings row built in code: a dark-gray title that stretches across the free width,
 * then a gray right-aligned value, both inside 12dp padding. A click and a long click on the row
 * both go to one OnCommonClickListener, which gets the row itself.
 */
package com.elveza.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: a title on the left (the row's content description), a value on the right.
 */
public class CommonItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView rightView;

    public CommonItemView(Context context) {
        this(context, null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp in pixels: at density 2.0 this is 24px, with the cast dropping any fraction.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.DKGRAY);
        // The title starts as the content description at construction; changing the description
        // later does not update it, setTitle does.
        titleView.setText(getContentDescription());
        rightView = new TextView(context);
        rightView.setTextColor(Color.GRAY);
        rightView.setGravity(Gravity.END);
        // Width 0 with weight 1 lets the title take all the space the value leaves.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRightText(CharSequence text) {
        rightView.setText(text);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    /** Taps on a row: a click and a long click, each with the row. */
    public interface OnCommonClickListener {
        void onItemClick(CommonItemView v);

        void onItemLongClick(CommonItemView v);
    }

    public void setOnCommonClickListener(final OnCommonClickListener listener) {
        // A null listener removes both handlers.
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                listener.onItemClick(CommonItemView.this);
            }
        });
        setOnLongClickListener(listener == null ? null : new OnLongClickListener() {
            @Override
            public boolean onLongClick(android.view.View v) {
                listener.onItemLongClick(CommonItemView.this);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }
}
