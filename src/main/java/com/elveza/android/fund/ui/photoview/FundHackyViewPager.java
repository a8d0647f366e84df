package com.elveza.android.fund.ui.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager of zoomable photos: a pinch that ends with one pointer confuses ViewPager's touch
 * interception, which then throws; such events are dropped instead.
 */
public class FundHackyViewPager extends ViewPager {

    public FundHackyViewPager(Context context) {
        super(context);
    }

    public FundHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
