/*
 * A horizontal LinearLayout whose horizontal scroll range is the span of its children, measured
 * from the first child's left margin edge to the last child's right margin edge, rather than its
 * own width.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Container for table item
 */
public class TableItemContainer extends LinearLayout {
    public TableItemContainer(Context context) {
        this(context, null);
    }

    public TableItemContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableItemContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return getContentWidth();
    }

    public int getContentWidth() {
        int width = 0;
        if (getChildCount() > 0) {
            View first = getChildAt(0);
            LinearLayout.LayoutParams firstLayoutParams = (LinearLayout.LayoutParams) first.getLayoutParams();
            View last = getChildAt(getChildCount() - 1);
            LinearLayout.LayoutParams lastLayoutParams = (LinearLayout.LayoutParams) last.getLayoutParams();
            // first.getRight() - first.getWidth() is the first child's left edge. With that left
            // at 10 and left margin 4, and the last right at 500 with right margin 8, the width is
            // 508 - 6 = 502. No children gives 0.
            width = last.getRight() + lastLayoutParams.rightMargin - (first.getRight() - first.getWidth() - firstLayoutParams.leftMargin);
        }
        return width;
    }
}
