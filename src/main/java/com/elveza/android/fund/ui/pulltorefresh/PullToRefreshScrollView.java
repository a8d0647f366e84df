/*
 * Supplies a ScrollView as the refreshable view and judges its edges by scroll offset.
 */
package com.elveza.android.fund.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** A ScrollView that can be pulled to refresh at its top and, in BOTH mode, at its end. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // At the top only when not scrolled at all.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scroll = getRefreshableView();
        View child = scroll.getChildAt(0);
        // With no content there is nothing to scroll, so the end counts as reached.
        if (child == null) {
            return true;
        }
        // At the end once the offset reaches content height minus view height: 1200 px content in
        // an 800 px view needs an offset of 400; content shorter than the view is always at its
        // end.
        return scroll.getScrollY() >= child.getHeight() - scroll.getHeight();
    }
}
