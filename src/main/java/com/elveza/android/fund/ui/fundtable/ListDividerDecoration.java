/*
 * Draws the line_divider drawable across the bottom edge of each visible list row, from the list's
 * left padding plus an optional leftOffset to its right padding, on top of the rows themselves.
 */
package com.elveza.android.fund.ui.fundtable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.fund.base.R;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    /**
     * Left inset of the divider; it stays 0 when the one-argument constructor is used.
     */
    private int leftOffset;

    public ListDividerDecoration(Context context) {
        divider = context.getResources().getDrawable(R.drawable.line_divider);
    }

    public ListDividerDecoration(Context context, int leftOffset) {
        this(context);
        this.leftOffset = leftOffset;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft() + leftOffset;
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Each divider starts just below the row's bottom margin and is as tall as the
            // drawable's intrinsic height.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
