/*
 * A horizontal scroll view that scrolls normally but passes only a third of each fling's velocity
 * on, so flung content travels a shorter distance.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class FundSlowScrollView extends HorizontalScrollView {
    public FundSlowScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FundSlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundSlowScrollView(Context context) {
        super(context);
    }

    @Override
    public void fling(int velocityX) {
        // Integer division truncates toward zero: a velocity of 1000 becomes 333, and any velocity
        // from -2 to 2 becomes 0, so no fling happens.
        super.fling(velocityX / 3);
    }
}
