/*
 * Adds verticalSpacing above and below every grid item and draws a 1 px horizontal line under each
 * full row of visible children. The line sits verticalSpacing below the child, which is halfway
 * across the gap of twice verticalSpacing between two rows. The column is taken as the
 * visible-child index modulo spanCount, and lines in the first and last columns are pulled in by
 * horizontalPadding. The drawable comes from context resources at construction and from
 * SkinManager resources after reloadDivider.
 */
package com.elveza.android.berlin.ui.home.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.util.DensityUtil2;

import skin.lib.SkinManager;

/**
 * 支持网格样式的RecyclerView分割线
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final static String TAG = GridSpacingDecoration.class.getName();

    private int spanCount;
    private Drawable divider;
    private int verticalSpacing = DensityUtil2.dpToPx(10.0F);
    private int horizontalPadding = DensityUtil2.dpToPx(12.0F); //  首尾两列增加留白距

    public GridSpacingDecoration(Context context, int spanCount) {
        this.divider = context.getResources().getDrawable(R.drawable.recyclerview_divider);
        this.spanCount = spanCount;
    }

    public void reloadDivider() {
        this.divider = SkinManager.getResources().getDrawable(R.drawable.recyclerview_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawGridDividers(c, parent);
    }

    /**
     * 绘制网格线
     */
    public void drawGridDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        // With 7 visible children and spanCount 3, drawCount is 6, so the last partial row gets no
        // line.
        int drawCount = childCount - childCount % spanCount; //只绘制能占满每排空间的子项对应的分割
        for (int i = 0; i < drawCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            int left = child.getLeft() - params.leftMargin;
            if (i % spanCount == 0) {
                left = left + horizontalPadding; // extra padding
            }
            int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            if (i % spanCount == spanCount - 1) {
                right = right - horizontalPadding; // extra padding
            }
            final int top = child.getBottom() + params.bottomMargin + verticalSpacing;
            final int bottom = top + 1;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int pos, RecyclerView parent) {
        // Every item gets the same space above and below whatever its position, so the first row
        // also has verticalSpacing above it and the last row below it.
        outRect.set(0, verticalSpacing, 0, verticalSpacing);
    }
}
