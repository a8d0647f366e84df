/*
 * Draws a 1px line under each item of the grid's complete rows. The divider is first loaded from
 * the context and replaced by the skin's version in refreshDivider. getItemOffsets gives every
 * item verticalInset above and below, and each line sits verticalInset below its child's bottom,
 * inside that gap.
 */
package com.elveza.android.berlin.ui.home.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.util.DisplayUtil2;

import skin.lib.SkinManager;

public class GridInsetDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "com.elveza.android.berlin.ui.home.b.b";
    private Drawable divider;

    private int spanCount;

    private int verticalInset = DisplayUtil2.dipToPx(10.0F);
    private int horizontalInset = DisplayUtil2.dipToPx(12.0F);


    public GridInsetDecoration(Context context, int spanCount) {
        divider = context.getResources().getDrawable(R.drawable.recyclerview_divider);
        this.spanCount = spanCount;
    }

    public void refreshDivider() {
        divider = SkinManager.getSkinResources().getDrawable(R.drawable.recyclerview_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawGrid(c, parent);
    }

    public void drawGrid(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        // exclude the last incomplete line
        int exCount = childCount % spanCount;
        // spanCount must be non-zero because it is a divisor; e.g. 7 children with spanCount 3
        // give exCount 1, so lines are drawn under the first 6 only.
        final int visibleCount = childCount - exCount;

        for (int i = 0; i < visibleCount; i++) { // exclude the last incomplete line
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // The line is pulled in by horizontalInset only at the row's outer edges: the start of
            // the first column and the end of the last.
            if (i % spanCount == 0) { // first cell
                left += horizontalInset;
            }
            // Adding the divider width makes neighbouring lines meet across the column gap.
            int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            if (i % spanCount == spanCount - 1) { // last cell
                right -= horizontalInset;
            }
            final int bottom = child.getBottom() + params.bottomMargin + verticalInset;
            final int top = bottom + 1;

            divider.setBounds(left, bottom, right, top);
            divider.draw(c);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.set(0, verticalInset, 0, verticalInset);
    }
}
