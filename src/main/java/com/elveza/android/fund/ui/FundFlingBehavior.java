/*
 * Sends every nested fling through handleNestedFling, which recomputes the consumed flag before
 * the base AppBarLayout behavior handles the fling.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.View;

/**
 * AppBarLayout behavior that treats a fling as consumed when the scrolling target
 * is flung upward or is not at its top.
 */
public class FundFlingBehavior extends AppBarLayout.Behavior {

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return handleNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    public FundFlingBehavior() {
        super();
    }

    public FundFlingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * For a ScrollingView target the incoming flag is replaced: positive velocityY, or any
     * vertical scroll offset above 0, counts as consumed. A fling with negative velocityY at
     * offset 0 stays unconsumed. Other targets keep the flag they were given.
     */
    public boolean handleNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, float velocityX, float velocityY, boolean consumed) {
        if (target instanceof ScrollingView) {
            final ScrollingView scrollingView = (ScrollingView) target;
            consumed = velocityY > 0 || (scrollingView.computeVerticalScrollOffset() > 0);
        }
        return super.onNestedFling(coordinatorLayout, appBarLayout, target, velocityX, velocityY, consumed);
    }

}
