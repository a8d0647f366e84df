/*
 * Lets a pull-to-refresh scroll view share one vertical drag with an HSTableView nested in its
 * content. While the outer view is not scrolled to its bottom it handles touches itself; once it
 * is at the bottom, touches are offset into the table's coordinates and sent to the table. When a
 * downward drag that started inside the table's scroll area reaches a table at its top, the
 * gesture is handed back by cancelling it on the table and starting it on this view.
 * tableTouchActive records which side owns the gesture, so each handoff sends one cancel to the
 * old owner and one down to the new one.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.stocktable.R;
import com.elveza.android.ui.FeelEndScrollView;
import com.elveza.android.ui.Pull2RefreshScrollView;

public class HSPull2RefreshView extends Pull2RefreshScrollView {

    /**
     * Set when a down lands inside the table's visible scroll area, and cleared on up or cancel. A
     * move can trigger a handoff only while it is set.
     */
    private boolean interceptingTouch = false;
    private boolean tableTouchActive = false;

    private HSTableView tableView;
    private FeelEndScrollView scrollView;
    private float lastTouchY;
    private boolean scrollingDown;
    private ScrollGestureListener scrollGestureListener;

    public HSPull2RefreshView(Context context) {
        super(context);
    }

    public HSPull2RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HSPull2RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Views are looked up lazily and retried on each event while missing. Without a table,
        // every event goes to the normal scroll handling.
        if (tableView == null) {
            tableView = (HSTableView) this.findViewById(R.id.tableview);
        }
        if (tableView == null) {
            return super.dispatchTouchEvent(ev);
        }

        if (scrollView == null) {
            scrollView = (FeelEndScrollView) tableView.findViewById(R.id.scrollview);
            if (scrollView == null || !scrollView.isShown()) {
                tableTouchActive = false;
            }
        }

        // Direction is worked out from the raw screen Y of consecutive events, so zero movement
        // counts as downward. The first event of a gesture compares against the previous gesture's
        // last Y.
        scrollingDown = ev.getRawY() - lastTouchY >= 0;
        lastTouchY = ev.getRawY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Each gesture start resizes the table to this view's visible height, so the table
                // fills the viewport when the outer view is scrolled to its bottom.
                this.syncTableHeight(tableView);
            }
            if (scrollView != null) {
                Rect tableScrollViewRect = new Rect();
                if (this.scrollView.getGlobalVisibleRect(tableScrollViewRect)
                        && tableScrollViewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    this.interceptingTouch = true;
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            this.interceptingTouch = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (scrollGestureListener != null) {
                if (scrollingDown) {
                    scrollGestureListener.onPullDown();
                } else {
                    scrollGestureListener.onPullUp();
                }

            }
            if (interceptingTouch) {
                if (isAtBottom()) {
                    if (scrollingDown && tableView.isAtTopWithoutProgress()) {
                        if (tableTouchActive) {
                            // Handoff to this view: the table gets a cancel, and the same copy,
                            // relabelled as a down, starts a fresh gesture here before the move
                            // itself is processed.
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            this.tableView.dispatchTouchEvent(cancelEvent);
                            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                            this.tableTouchActive = false;
                            super.dispatchTouchEvent(cancelEvent);
                        }
                        return super.dispatchTouchEvent(ev);
                    }
                    if (!this.tableTouchActive) {
                        // Handoff to the table: this view cancels its own gesture, and the table
                        // receives a down translated into its coordinates, so the following move
                        // arrives inside a started gesture.
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancelEvent);
                        cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                        this.tableTouchActive = true;
                        tableView.dispatchTouchEvent(translateEvent(cancelEvent, this.tableView));
                    }
                    return tableView.dispatchTouchEvent(translateEvent(ev, this.tableView));
                }
            }
            break;
        }
        // Events not returned above, including downs and ups, go to the table whenever the outer
        // view is at its bottom.
        if (this.isAtBottom()) {
            this.tableTouchActive = true;
            return tableView.dispatchTouchEvent(translateEvent(ev, this.tableView));
        }
        this.tableTouchActive = false;
        return super.dispatchTouchEvent(ev);
    }

    private void syncTableHeight(HSTableView tableView) {
        Rect viewRect = new Rect();
        if (this.getGlobalVisibleRect(viewRect)) {
            ViewGroup.LayoutParams lp = tableView.getLayoutParams();
            if (lp.height != viewRect.height() && viewRect.height() > 0) {
                lp.height = viewRect.height();
                tableView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Example: with scrollY 300 and a table top of 500, a touch at y 250 in this view becomes 250
     * + 300 - 500 = 50 inside the table.
     */
    private MotionEvent translateEvent(MotionEvent eventTemplate, View targetView) {
        final MotionEvent ev = MotionEvent.obtain(eventTemplate);
        ev.offsetLocation(this.getScrollX() - targetView.getLeft(), this.getScrollY() - targetView.getTop());
        return ev;
    }


    /**
     * Example: a 2000-pixel child in an 800-pixel view counts as at the bottom once scrollY
     * reaches 1200.
     */
    public boolean isAtBottom() {
        return getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight();
    }

    public void setScrollGestureListener(ScrollGestureListener scrollGestureListener) {
        this.scrollGestureListener = scrollGestureListener;
    }

}
