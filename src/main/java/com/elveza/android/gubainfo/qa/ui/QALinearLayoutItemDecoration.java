package com.elveza.android.gubainfo.qa.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.gubalib.R;

import skin.lib.SkinManager;

/**
 * Draws a solid divider after each child, optionally one before the first, and reserves room for
 * them through getItemOffsets.
 */
public class QALinearLayoutItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Layout direction: 1 vertical, 0 horizontal
     */
    private int mOrientation = 1;

    /**
     * divider height
     */
    private int mDividerHeight = 1;

    private int mDividerColorResId = R.color.list_divider;

    /**
     * divider paint
     */
    private Paint mPaint = new Paint();

    /**
     * start divider padding
     */
    private int startPadding = 0;

    /**
     * end divider padding
     */
    private int endPadding = 0;

    /**
     * Whether to draw the divider on the first item
     */
    private boolean drawFirstDivider = false;

    /**
     * Whether to draw the divider on the last item
     */
    private boolean drawLastDivider = true;

    private int mDividerColor;

    /**
     * default vertical layout mode
     */
    public QALinearLayoutItemDecoration() {
        // The color is resolved once here; only setDividerColor resolves it again later.
        mDividerColor = SkinManager.getInstance().getColor(mDividerColorResId);
    }

    public QALinearLayoutItemDecoration(int orientation) {
        setOrientation(orientation);
        mDividerColor = SkinManager.getInstance().getColor(mDividerColorResId);
    }

    /**
     * set layout orientation, valid only for 0 (horizontal) and 1 (vertical)
     *
     * @param orientation mode (horizontal or vertical)..
     */
    public void setOrientation(int orientation) {
        // Only 0 and 1 are accepted because onDraw treats every value other than 1 as horizontal.
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * set divider height
     *
     * @param height divider height
     */
    public void setDividerHeight(int height) {
        // Thickness in pixels, used both for drawing and for offsets; in horizontal mode it is the
        // divider width.
        mDividerHeight = height;
    }

    /**
     * set divider color
     *
     * @param color divider color resource id
     */
    public void setDividerColor(int color) {
        // Takes a color resource id, not a color value; it is resolved through the skin right
        // away.
        this.mDividerColorResId = color;
        mDividerColor = SkinManager.getInstance().getColor(mDividerColorResId);
    }

    /**
     * set the start and end padding of the divider
     *
     * @param start divider Offset
     * @param end   the end of the divider offset
     */
    public void setPadding(int start, int end) {
        // In vertical mode these inset the left and right ends of each divider; in horizontal mode
        // the top and bottom ends.
        startPadding = start;
        endPadding = end;
    }

    /**
     * Set whether to draw the header divider
     *
     * @param b whether to draw it
     */
    public void setDrawFirstDivider(boolean b) {
        drawFirstDivider = b;
    }

    /**
     * Set whether to draw the bottom divider
     *
     * @param b whether to draw it
     */
    public void setDrawLastDivider(boolean b) {
        drawLastDivider = b;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Set on every draw so a color changed by setDividerColor shows on the next frame.
        mPaint.setColor(mDividerColor);
        if (mOrientation == 1) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * resolve the divider vertical state
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft() + startPadding;
        // For example width 1080, right padding 0 and endPadding 30 give right 1050.
        int right = parent.getWidth() - parent.getPaddingRight() - endPadding;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider fills the space below the bottom margin that getItemOffsets reserved
            // with outRect.bottom.
            final int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDividerHeight;
            if (!skipDivider(parent, child)) {
                c.drawRect(left, top, right, bottom, mPaint);
            }

            // i == 0 is the first attached child, which is only adapter position 0 when the list
            // is scrolled to the top.
            if (i == 0 && drawFirstDivider) { //  画header
                final int headTop = child.getTop() - params.topMargin;
                // headBottom lies above headTop, e.g. headTop 100 and height 1 give a rectangle
                // from 99 to 100.
                final int headBottom = headTop - mDividerHeight;
                c.drawRect(left, headBottom, right, headTop, mPaint);
            }
        }
    }

    /**
     * resolve the divider horizontal state
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop() + startPadding;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - endPadding;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight;
            if (!skipDivider(parent, child)) {
                c.drawRect(left, top, right, bottom, mPaint);
            }

            if (i == 0 && drawFirstDivider) { //  画headder
                final int leftHeader = child.getLeft() - params.leftMargin;
                // rightHeader lies left of leftHeader, so the header divider spans leftward from
                // the child.
                final int rightHeader = leftHeader - mDividerHeight;
                c.drawRect(rightHeader, top, leftHeader, bottom, mPaint);
            }
        }
    }

    private boolean skipDivider(RecyclerView parent, View child) {
        if (child.getVisibility() == View.GONE) {
            return true;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        return !drawLastDivider && adapter != null
                && parent.getChildLayoutPosition(child) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Layout position is compared with count, the last adapter index: 10 items give count 9.
        int index = parent.getChildLayoutPosition(view);
        int count = state.getItemCount() - 1;
        if (mOrientation == 1) {
            if (drawFirstDivider && index == 0) {
                outRect.top = mDividerHeight;
            }
            if (!drawLastDivider && index == count) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = mDividerHeight;
            }
            // GONE views get no space at all, overriding the offsets set above.
            if (view.getVisibility() == View.GONE) {
                outRect.top = 0;
                outRect.bottom = 0;
            }
        } else {
            if (drawFirstDivider && index == 0) {
                outRect.left = mDividerHeight;
            }
            if (!drawLastDivider && index == count) {
                outRect.right = 0;
            } else {
                outRect.right = mDividerHeight;
            }
            if (view.getVisibility() == View.GONE) {
                outRect.left = 0;
                // GONE views get no space at all, overriding the offsets set above.
                outRect.right = 0;
            }
        }
    }

}
