/*
 * Paints a solid-color strip under each RecyclerView row and reserves the same space below the
 * row. The constructor clamps the height, getItemOffsets adds it as the row's bottom offset, and
 * onDraw fills that gap from the child's bottom plus its bottom margin. Only rows whose layout
 * height is a positive fixed value get a divider. Zero-height rows, MATCH_PARENT (-1) and
 * WRAP_CONTENT (-2) rows get neither space nor strip, and the last adapter item is skipped when
 * showLastDivider is false.
 */
package com.elveza.android.stocktable.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 自定义颜色分割线
 */

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable dividerDrawable;
    private final int dividerHeight;
    private final boolean showLastDivider;

    public ColorDividerDecoration(int dividerColor, int dividerHeight) {
        this(dividerColor, dividerHeight, true);
    }

    public ColorDividerDecoration(int dividerColor, int dividerHeight, boolean showDivider) {
        this.dividerDrawable = new ColorDrawable(dividerColor);
        // Negative heights become 0, so onDraw returns at once and getItemOffsets reserves
        // nothing.
        this.dividerHeight = dividerHeight < 0 ? 0 : dividerHeight;
        this.showLastDivider = showDivider;
    }

    public void setDividerColor(int color) {
        if (dividerDrawable instanceof ColorDrawable) {
            ((ColorDrawable)dividerDrawable).setColor(color);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (dividerHeight <= 0) {
            return;
        }
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        // The strip spans the parent's width inside its horizontal padding, whatever each child's
        // own width is.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            boolean isLast = parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1;
            if (params.height > 0 && (showLastDivider || !isLast)) {
                // Drawing starts below the margin so the strip lands exactly in the offset that
                // getItemOffsets added.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerHeight;

                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int height = dividerHeight;
        if (!showLastDivider && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            height = 0;
        }
        // This uses the same positive-height test as onDraw, so space is reserved only where a
        // strip will be painted.
        outRect.bottom = view.getLayoutParams().height > 0 ? height : 0;
    }
}
