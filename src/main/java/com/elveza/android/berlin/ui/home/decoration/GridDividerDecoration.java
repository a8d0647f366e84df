/*
 * Draws 1-pixel grid lines with the skin's divider drawable. getItemOffsets reserves a 1px gap
 * below each item and a divider-wide gap to the right of each item that does not end its row;
 * onDraw paints lines into those gaps. spanCount is the number of columns per row and picks out
 * the first and last rows, while row ends come from the GridLayoutManager's span lookup. Call
 * refreshDivider after a skin change.
 */
package com.elveza.android.berlin.ui.home.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.berlin.R;

import skin.lib.SkinManager;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "DividerGridItemDecoration";

    private Drawable divider;

    /**
     * vertical spacing
     */
    private int spacing;

    private int spanCount;

    private boolean drawTop = true;
    private boolean drawBottom = false;

    public GridDividerDecoration(Context context) {
        this(context, 0, 0);
    }

    public GridDividerDecoration(Context context, int spanCount) {
        this(context, spanCount, 0);
    }

    public GridDividerDecoration(Context context, int spanCount, int spacing) {
        divider = SkinManager.getSkinResources().getDrawable(R.drawable.recyclerview_divider);
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    public void refreshDivider() {
        divider = SkinManager.getSkinResources().getDrawable(R.drawable.recyclerview_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // Extending right by the divider width lets the horizontal line also cover the
            // vertical divider gap, so neighbouring cells' lines join without a break.
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int bottom = child.getBottom() + params.bottomMargin;
            // top is one pixel below bottom, so the bounds set below describe a 1px line lying in
            // the 1px bottom offset.
            final int top = bottom + 1;
            // The last spanCount children are treated as the bottom row and skipped unless
            // drawBottom is set; e.g. spanCount 3 with 6 children draws lines only under children
            // 0–2.
            if (drawBottom || i < (childCount - spanCount)) {
                divider.setBounds(left, bottom, right, top);
                divider.draw(c);
            }
            if (drawTop) {
                // Only the first spanCount children get a line along the very top of the canvas.
                if (i < spanCount) {
                    divider.setBounds(left, 0, right, 1);
                    divider.draw(c);
                }
            }
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // spacing shortens the vertical line at both ends, so it stops short of the horizontal
            // lines.
            final int top = child.getTop() - params.topMargin + spacing;
            final int bottom = child.getBottom() + params.bottomMargin - spacing;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            if (!isLastSpan(parent, params.getViewLayoutPosition())) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    private boolean isLastSpan(RecyclerView parent, int pos) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            int spanSize = manager.getSpanSizeLookup().getSpanSize(pos);
            int spanIndex = manager.getSpanSizeLookup().getSpanIndex(pos, manager.getSpanCount());
            // An item ends its row when its span index plus its span size fills the manager's span
            // count; e.g. with 6 spans, an item of size 2 at index 4 gives 4 + 2 = 6. Any other
            // layout manager reports false.
            return spanIndex + spanSize == manager.getSpanCount();
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (isLastSpan(parent, itemPosition)) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 1);
        }
    }

    public GridDividerDecoration setDrawTop(boolean drawTop) {
        this.drawTop = drawTop;
        return this;
    }

    public GridDividerDecoration setDrawBottom(boolean drawBottom) {
        this.drawBottom = drawBottom;
        return this;
    }
}
