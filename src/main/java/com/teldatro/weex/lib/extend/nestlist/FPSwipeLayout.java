/*
 * A swipe-refresh layout that stops intercepting a gesture once the gesture turns horizontal, so
 * sideways drags reach its children, and that can be switched out of touch handling altogether.
 * The down position recorded on ACTION_DOWN is compared with each move. horizontalDrag stays set
 * until the gesture ends or a new one begins.
 */
package com.teldatro.weex.lib.extend.nestlist;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class FPSwipeLayout extends SwipeRefreshLayout {
    private Float downX, downY;
    /**
     * Scaled system touch slop. Horizontal movement must exceed it before a drag counts as
     * sideways.
     */
    private int touchSlop;
    private boolean horizontalDrag;
    private boolean isIntercept;

    public FPSwipeLayout(Context context) {
        this(context, null);
    }

    public FPSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // After setIsIntercept(true), this layout neither intercepts nor handles touches, and it
        // does not record the down position.
        if (isIntercept) {
            return false;
        }
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(horizontalDrag){
                    return false;
                }
                float moveY = ev.getY();
                float moveX = ev.getX();
                float dx = Math.abs(moveX - downX);
                float dy = Math.abs(moveY - downY);
                // Example: with slop 8, dx 20 and dy 5 mark the drag as horizontal. dx 6 does not,
                // however small dy is.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
            default:
                break;
        }


        return super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setIsIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false passes the touch back up without running the refresh gesture.
        if (isIntercept) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
