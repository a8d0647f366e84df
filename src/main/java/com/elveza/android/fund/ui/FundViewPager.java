/*
 * A ViewPager whose paging can be switched off with setScanScroll. While it is off, the pager
 * ignores touch and also skips scrollTo, so the shown page offset stays put.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class FundViewPager extends ViewPager {

    private boolean scanScroll = true;

    public FundViewPager(Context context) {
        super(context);
    }

    public FundViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scrollble) {
        this.scanScroll = scrollble;
    }

    public boolean getScanScroll() {
        return scanScroll;
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (NullPointerException e) {
            Log.d("ViewPager", "Nullpointer skipped");
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scanScroll) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scanScroll) {
            return super.onTouchEvent(event);
        } else {
            // Returning false declines the gesture, which leaves it to the parent.
            return false;
        }
    }
}
