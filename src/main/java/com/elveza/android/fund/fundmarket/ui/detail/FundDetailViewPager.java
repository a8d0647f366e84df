/*
 * A ViewPager that leaves touches to registered child views instead of claiming them for paging.
 * For each event, onInterceptTouchEvent compares the raw screen point with the on-screen bounds of
 * every registered view, and declines to intercept on any hit. Otherwise it falls back to the
 * default pager logic, with exceptions from it swallowed and treated as no interception. The
 * register list is created on first add and kept by the add and remove methods.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.List;

public class FundDetailViewPager extends ViewPager {


    /**
     * Views whose on-screen area is exempt from interception; null until the first
     * addInterceptView call.
     */
    private List<View> interceptViews;
    /**
     * A single rect reused for every check, created lazily on first use.
     */
    private RectF interceptRect;

    public FundDetailViewPager(Context context) {
        super(context);
    }

    public FundDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        if (interceptViews != null) {
            for (View interceptView : interceptViews) {
                FundLogger.debug("TTT  interceptView:" + interceptView);
                // Null entries are skipped rather than measured.
                if (interceptView != null) {
                    if (interceptRect == null) {
                        interceptRect = new RectF();
                    }
                    // getLocationOnScreen gives screen coordinates, the same space as
                    // getRawX/getRawY. For example, a 200x50 view at (100,400) covers 100..300 by
                    // 400..450, so a touch at raw (150,420) returns false and the child keeps the
                    // gesture.
                    int[] outLocationOnScreen = new int[2];
                    interceptView.getLocationOnScreen(outLocationOnScreen);
                    interceptRect.set(outLocationOnScreen[0],
                            outLocationOnScreen[1], outLocationOnScreen[0]
                                    + interceptView.getWidth(), outLocationOnScreen[1]
                                    + interceptView.getHeight());
                    if (interceptRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        return false;
                    }
                }
            }
        }


        // If the default logic throws, the event is not intercepted, so the child still receives
        // it.
        try {

            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
        }
        return false;

    }

    // 只递归查找子 View，不检查子 View 自身能否横向滚动，因此结果总为 false
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            // Children are tested from the last index to the first, so the one drawn on top wins.
            // The point is shifted by the parent's scroll and then by the child's left and top, so
            // each recursive call works in that child's coordinates.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() && y + scrollY >= child.getTop() && y + scrollY < child.getBottom() && canScroll(
                        child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * A view already in the list is not added again, so one removeInterceptView call is enough to
     * drop it.
     */
    public void addInterceptView(View view) {
        if (interceptViews == null) {
            interceptViews = new ArrayList<>();
        }
        if (!interceptViews.contains(view)) {

            interceptViews.add(view);
        }
    }

    /**
     * Removing a view that was never added, or calling this before any add, does nothing.
     */
    public void removeInterceptView(View view) {
        if (interceptViews != null && interceptViews.size() > 0) {
            interceptViews.remove(view);
        }
    }

    /**
     * Empties the list but keeps the list object for later adds.
     */
    public void removeInterceptViews() {
        if (interceptViews != null) {
            interceptViews.clear();
        }
    }
}
