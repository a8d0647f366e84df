/*
 * A NestedScrollView that reports when scrolling comes to rest after the finger lifts. On release
 * it records the scroll offset and posts a checker every 100 ms; while the offset keeps changing
 * the checker records it and reposts itself. Once two checks in a row see the same offset it calls
 * the end-scroll listener and stops. A new touch, hiding the view or detaching it cancels the
 * pending check.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可响应滚动结束的ScrollView
 * 使用方式:
 * 实现OnEndScrollListener监听接口
 * 回调:public void onEndScroll();
 *
 *
 */
public class ResponsiveScrollView extends NestedScrollView {

    /**
     * Delay in milliseconds between checks; a fling ends within one such interval of its last
     * movement.
     */
    private final int scrollDelay = 100; // 每100毫秒检查一次

    private int lastScrollY = 0;

    private OnEndScrollListener endScrollListener;

    public ResponsiveScrollView(Context context) {
        super(context);
    }

    public ResponsiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResponsiveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private final Runnable scrollChecker = new Runnable() {

        @Override
        public void run() {
            // A view that is not shown stops polling without reporting an end of scroll.
            if (!isShown()) {
                removeCallbacks(this);
                return;
            }
            int scrollY = getScrollY();
            // An unchanged offset means motion has stopped: release at 300, checks at 420 and 480,
            // then 480 again, fires once and posts no further check.
            if (scrollY == lastScrollY) {
                if (endScrollListener != null) {
                    endScrollListener.onEndScroll();
                }
            } else {
                lastScrollY = scrollY;// 此处为位置发生改变
                postDelayed(this, scrollDelay);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending check so that the runnable does not run on a view no longer
        // attached.
        removeCallbacks(scrollChecker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a pending check, so holding the finger down never reports an
                // end of scroll.
                removeCallbacks(scrollChecker);
                break;
            case MotionEvent.ACTION_UP:
                // Records the offset at release so that the first check can tell whether a fling
                // is still moving.
                lastScrollY = getScrollY();
                postDelayed(scrollChecker, scrollDelay);
                break;
            default:
                break;
        }
        // The superclass still gets every event, so normal scrolling and flinging are unchanged.
        return super.onTouchEvent(ev);
    }

    public void setOnEndScrollListener(OnEndScrollListener endListener) {
        endScrollListener = endListener;
    }

    public interface OnEndScrollListener {
        void onEndScroll();
    }
}
