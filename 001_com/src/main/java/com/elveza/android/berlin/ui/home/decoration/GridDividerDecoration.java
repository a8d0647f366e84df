/*
 * Draws grid lines for a RecyclerView: a 1 px line under each visible child and a vertical line
 * after each child that does not end its row, all using a drawable read from SkinManager
 * resources. getItemOffsets reserves the matching space. Both getItemOffsets and the vertical pass
 * ask isLastInRow, which reads the GridLayoutManager span lookup, so measuring and drawing judge
 * rows the same way. footerCount and the two flags decide which horizontal lines are skipped or
 * added, and inset shortens the vertical lines. reloadDivider reads the drawable again so a
 * changed skin shows on the next draw.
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

/**
 * 支持网格样式的RecyclerView分割线
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Shared by both draw passes and getItemOffsets; its intrinsic width sets both the vertical
     * line width and the right offset.
     */
    private Drawable divider;
    /**
     * When true, a 1 px line is also drawn at y 0 of the RecyclerView for each of the first
     * footerCount visible children.
     */
    private boolean drawTopEdge = true;
    /**
     * When true, every visible child gets its bottom line; when false, the last footerCount
     * visible children get none.
     */
    private boolean drawAllDividers = false;
    private int footerCount;
    /**
     * Pixels cut from both the top and the bottom of every vertical line.
     */
    private int inset;

    public GridDividerDecoration(Context context, int footerCount, int inset) {
        this.footerCount = footerCount;
        this.inset = inset;
        this.divider = SkinManager.getResources().getDrawable(R.drawable.recyclerview_divider);
    }

    public void reloadDivider() {
        this.divider = SkinManager.getResources().getDrawable(R.drawable.recyclerview_divider);
    }

    /**
     * Lines go under each child and to the right of each child not ending its row; getItemOffsets
     * reserves 1 px below and the divider width on the right.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // Runs past the child by the divider width, so the line also crosses under the
            // vertical line drawn in the right-hand gap.
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + 1;
            // Indices count visible children, not adapter positions: with 10 visible children and
            // footerCount 2, children 8 and 9 get no bottom line unless drawAllDividers is set.
            if (drawAllDividers || i < childCount - footerCount) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (drawTopEdge && i < footerCount) {
                divider.setBounds(left, 0, right, 1);
                divider.draw(c);
            }
        }
    }

    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // Example: a child spanning y 100 to 300 with no margins and inset 8 gets a line from
            // 108 to 292.
            final int top = child.getTop() - params.topMargin + inset;
            final int bottom = child.getBottom() + params.bottomMargin - inset;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            if (!isLastInRow(parent, params.getViewLayoutPosition())) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

    }

    /**
     * True when the item at adapter position pos fills the last span of its row. With spanCount 3,
     * an item at span index 2 of size 1 ends its row, and so does one at index 0 of size 3. For
     * any other layout manager it returns false, so every child gets a right-hand line and offset.
     */
    private boolean isLastInRow(RecyclerView parent, int pos) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) manager)
                    .getSpanSizeLookup();
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            int spanIndex = lookup.getSpanIndex(pos, spanCount); //获得item的跨度的值
            int spanSize = lookup.getSpanSize(pos);//获得多行的跨度的size
            if (spanIndex + spanSize == spanCount) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int pos, RecyclerView parent) {
        // At the end of a row no right gap is reserved, matching the vertical pass, which draws no
        // line there.
        if (isLastInRow(parent, pos)) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 1);
        }
    }

    /**
     * Returns this so setters can be chained after the constructor.
     */
    public GridDividerDecoration setDrawTopEdge(boolean drawTopEdge) {
        this.drawTopEdge = drawTopEdge;
        return this;
    }

    /**
     * 绘制所有分割线
     */
    public GridDividerDecoration setDrawAllDividers(boolean drawAllDividers) {
        this.drawAllDividers = drawAllDividers;
        return this;
    }

}
