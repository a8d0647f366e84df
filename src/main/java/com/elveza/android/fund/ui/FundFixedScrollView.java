/*
 * Tracks during each drag whether the finger has moved up from its touch-down point, and takes
 * vertical drags longer than the touch slop away from child views. Over-scroll clamping is
 * forwarded to the listener only while that upward flag is set.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class FundFixedScrollView extends NestedScrollView {
    /**
     * True while the current drag moves upward; isTop and getSTop both return it.
     */
    private boolean top = false;

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean getSTop() {
        return top;
    }

    public interface OnScrollToBottomListener {
        public abstract void onScrollToBottom(boolean clampedY);
    }

    private OnScrollToBottomListener scrollToBottomListener;

    private int lastRawY;
    private int lastRawX;
    private int touchSlop;

    public FundFixedScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FundFixedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FundFixedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // report the vertical clamp while the finger is moving up
        if (scrollY != 0) {
            // A scrollY of 0 is excluded, so clamping at the starting edge is never reported.
            if (scrollToBottomListener != null && isTop()) {
                scrollToBottomListener.onScrollToBottom(clampedY);
            }
        }
    }

    public void setOnScrollToBottomLintener(
            OnScrollToBottomListener scrollToBottomListener) {
        this.scrollToBottomListener = scrollToBottomListener;
    }


    /**
     * Records the move direction and intercepts vertical moves beyond the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Raw screen coordinates do not shift when this view scrolls its content.
        int y = (int) e.getRawY();
        int x = (int) e.getRawX();
        // Moves are compared with the ACTION_DOWN point, which is not updated during the drag.
        // Example: down at y=500 and a move to 480 give 20 > 0, so top is true, and the drag is
        // intercepted only once its distance exceeds the slop.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTop(false);
                lastRawX = x;
                lastRawY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if(lastRawY - y > 0) {
                    setTop(true);
                } else {
                    setTop(false);
                }
                if (Math.abs(y - lastRawY) > touchSlop) {
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(e);
    }
}
