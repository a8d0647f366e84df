/*
 * A SwipeRefreshLayout that gives up intercepting a gesture once the finger has moved sideways
 * farther than the system touch slop, so horizontal drags reach the child views while vertical
 * pulls still go to the refresh handling.
 */
package com.elveza.live.ui.emrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.jiajixin.nuwa.Hack;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private int touchSlop;
    private float downX;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled to screen density, in pixels, so the threshold matches what the platform treats
        // as a deliberate move.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the X position where the gesture began; later moves are measured against
                // it.
                downX = MotionEvent.obtain(event).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is compared; returning false leaves the gesture with
                // the child instead of starting a refresh pull.
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }
}
