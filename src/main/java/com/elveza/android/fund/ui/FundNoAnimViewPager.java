/*
 * A ViewPager whose one-argument setCurrentItem always changes pages without animation, and which,
 * while noAnim is true, neither handles nor intercepts touches, so pages change only through code.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FundNoAnimViewPager extends ViewPager {


    public FundNoAnimViewPager(Context context) {
        super(context);
    }

    public FundNoAnimViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Forces smoothScroll off; callers that want animation must use the two-argument form.
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noAnim) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noAnim) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean noAnim = true;


}
