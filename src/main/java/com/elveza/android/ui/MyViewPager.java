/*
 * A ViewPager whose gesture interception can be vetoed by an InterceptChecker, and which passes a
 * scroll duration factor on to a ScaledScroller when one is present.
 */
package com.elveza.android.ui;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

    // Scroller
    private ScaledScroller scroller;

    private InterceptChecker interceptChecker;

    public void setFragmentLineListener(InterceptChecker listener) {
        interceptChecker = listener;
    }

    /**
     * Intercepts only single-pointer gestures whose pointer id is 0 and that no checker vetoes;
     * only then does ViewPager decide.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean intercepted = ev.getPointerCount() <= 1 && ev.getPointerId(0) == 0
                && (interceptChecker == null || !interceptChecker.canIntercept());
        return intercepted && super.onInterceptTouchEvent(ev);

    }

    public void setScrollDurationFactor(double scrollFactor) {
        // Does nothing while scroller is null.
        if(scroller != null) {
            scroller.setScale(scrollFactor);
        }
    }

    protected MyViewPager() {
        super(null);
    }

    public static interface InterceptChecker {
        boolean canIntercept();
    }

}
