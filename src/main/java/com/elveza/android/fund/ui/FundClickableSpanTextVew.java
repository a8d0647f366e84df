package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view whose touches count as handled only when they hit a link: LinkTouchMovement sets
 * linkHit, so a touch elsewhere goes on to the views behind (e.g. the list item).
 */
public class FundClickableSpanTextVew extends TextView {

    public boolean linkHit;

    public FundClickableSpanTextVew(Context context) {
        super(context);
    }

    public FundClickableSpanTextVew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        super.onTouchEvent(event);
        return linkHit;
    }
}
