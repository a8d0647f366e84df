/*
 * Draws dividers between RecyclerView items with a skin drawable. In VERTICAL mode they are
 * horizontal lines under rows, and in HORIZONTAL mode full-height lines after each child.
 * getItemOffsets reserves the divider's intrinsic height below rows or its width to the right of
 * columns. In vertical mode startIndex lets the first adapter positions go without a divider, and
 * the insets shorten row lines at both ends. reloadDivider reads the drawable again from
 * SkinManager, replacing any drawable set through setDivider.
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

public class LinearDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * These hold the same values as LinearLayoutManager.HORIZONTAL and VERTICAL, which callers
     * pass in.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int orientation;
    // 分割线从哪个索引开始绘制
    private int startIndex;

    /**
     * Pixels kept clear at each end of a row line, 12 dp by default; the setters take pixels.
     */
    private int leftInset;
    private int rightInset;

    public LinearDividerDecoration(Context context, int orientation) {
        divider = SkinManager.getResources().getDrawable(R.drawable.recyclerview_divider);
        int inset = DensityUtil2.dpToPx(12.0F);
        leftInset = rightInset = inset;
        setOrientation(orientation);
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void reloadDivider() {
        this.divider = SkinManager.getResources().getDrawable(R.drawable.recyclerview_divider);
    }

    public void setOrientation(int orientation) {
        // Any other value throws, so onDraw and getItemOffsets only ever meet these two cases.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL) {
            drawRowDividers(c, parent);
        } else {
            drawColumnDividers(c, parent);
        }
    }

    public void drawRowDividers(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + leftInset;
        final int right = parent.getWidth() - parent.getPaddingRight() - rightInset;

        final int childCount = parent.getChildCount();
        // The loop stops one short, so no line is drawn under the last visible child.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            int index = parent.getChildAdapterPosition(child);
            // Compared with the adapter position, not the child index: with startIndex 2, items 0
            // and 1 get no line.
            if (index < startIndex) {
                // 不绘制
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawColumnDividers(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        // Every visible child, the last one included, gets a line spanning the parent height
        // inside its padding.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, int pos, RecyclerView parent) {
        if (orientation == VERTICAL) {
            // Positions below startIndex leave outRect as passed in, so no divider space is added
            // for them.
            if (pos >= startIndex) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * The default of 0 lets every row get a divider.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setRightInset(int rightInset) {
        this.rightInset = rightInset;
    }

    public void setLeftInset(int leftInset) {
        this.leftInset = leftInset;
    }
}
