/*
 * Draws solid dividers between RecyclerView children of a linear list, vertical or horizontal, and
 * reserves matching space through item offsets. getItemOffsets sets aside dividerSize pixels after
 * each item, and before the first item when drawFirstEdge is set. onDraw paints rectangles into
 * that space, inset along the cross axis by offsetStart and offsetEnd. The colour field is a
 * colour resource id that is resolved through SkinManager on every draw, so a skin change shows on
 * the next frame. Setters only store values; they take effect the next time the list lays out or
 * draws.
 */
package com.elveza.android.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.base.R;
import skin.lib.SkinManager;

/**
 * Recyclerview 分割线，带偏移量<br/>
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int orientation = LinearLayoutManager.VERTICAL;
    private int dividerSize = 1;
    /**
     * Holds a resource id, not an ARGB value, and setDividerColor must also receive an id, because
     * onDraw passes it to getColor.
     */
    private int dividerColor = R.color.list_divider;
    /**
     * One paint is reused for every rectangle; only its colour is reset on each draw.
     */
    private Paint dividerPaint = new Paint();

    /**
     * Pixel insets at both ends of each divider along the cross axis; e.g. offsetStart 16 with
     * left padding 8 starts every vertical-list divider at x 24.
     */
    private int offsetStart = 0;
    private int offsetEnd = 0;
    private boolean drawFirstEdge = false;
    private boolean drawLastDivider = true;


    public DividerItemDecoration() {
    }

    /**
     * @param orientation 设置列表滚动方向,allow only RecyclerView.VERTICAL or RecyclerView.HORIZONTAL
     */
    public DividerItemDecoration(int orientation) {
        setOrientation(orientation);
    }


    /**
     * 设置列表滚动方向
     *
     * @param orientation RecyclerView.VERTICAL or RecyclerView.HORIZONTAL
     */
    public void setOrientation(int orientation) {
        // Anything else is rejected because the drawing and offset code treats every value other
        // than VERTICAL as horizontal.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }


    /**
     * 设置分广线的宽度
     *
     * @param dividerSize the divider width
     */
    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    /**
     * 设置分割线颜色
     */
    public void setDividerColor(int color) {
        this.dividerColor = color;
    }

    /**
     * 设置分割线 两端偏移
     * @param start 起始点偏移
     * @param end 结束点偏移
     */
    public void setOffsets(int start, int end) {
        this.offsetStart = start;
        this.offsetEnd = end;
    }

    public void setDrawFirstEdge(boolean drawFirstEdge) {
        this.drawFirstEdge = drawFirstEdge;
    }

    public void setDrawLastDivider(boolean drawLastDivider) {
        this.drawLastDivider = drawLastDivider;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        dividerPaint.setColor(SkinManager.getResources().getColor(dividerColor));
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }

    }

    /**
     * 绘制竖向分割线
     *
     * @param canvas 画布
     * @param parent recycleview
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // The horizontal span is the same for every child, so it is computed once before the loop.
        final int left = parent.getPaddingLeft() + offsetStart;
        final int right = parent.getWidth() - parent.getPaddingRight() - offsetEnd;
        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider sits just past the child's bottom margin, inside the space
            // getItemOffsets reserved; e.g. child bottom 200, margin 0, size 1 gives a rectangle
            // from y 200 to 201.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            // count - 1 is the last child currently attached, which is the last visible row rather
            // than necessarily the last adapter item.
            if (i != count - 1 || drawLastDivider) {    //最后一个元素是非绘制分广线
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
            // Index 0 is the first attached child, so this edge is drawn above whichever row is
            // first on screen.
            if (i == 0 && drawFirstEdge) {  //绘制第一个元素上边分割线
                // Drawn in the top space that getItemOffsets reserves for position 0, one
                // dividerSize above the child's top margin.
                final int firstTop = child.getTop() - params.topMargin - dividerSize;
                final int firstBottom = firstTop + dividerSize;
                canvas.drawRect(left, firstTop, right, firstBottom, dividerPaint);
            }
        }
    }

    /**
     * 绘制横向分割线
     *
     * @param canvas 画布
     * @param parent recycleview
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop() + offsetStart;
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - offsetEnd;
        final int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Same scheme as drawVertical, rotated: the divider starts just right of the child's
            // right margin.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (i != count - 1 || drawLastDivider) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }

            if (i == 0 && drawFirstEdge) {
                final int first_left = child.getLeft() - params.leftMargin - dividerSize;
                final int first_right = first_left + dividerSize;
                canvas.drawRect(first_left, top, first_right, bottom, dividerPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Unlike onDraw, this compares adapter layout positions against the total item count, so
        // edge space is reserved only for the true first and last items.
        int position = parent.getChildLayoutPosition(view);
        int end = state.getItemCount() - 1;
        // 首尾分割线偏移
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (drawFirstEdge && position == 0) {
                // Only the first item gets a top offset; every other item keeps the zero top set
                // by the superclass.
                outRect.top = dividerSize;
            }
            // The last item reserves no trailing space when its divider is turned off; every other
            // item reserves dividerSize.
            if (!drawLastDivider && position == end) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = dividerSize;
            }
        } else {
            if (drawFirstEdge && position == 0) {
                outRect.left = dividerSize;
            }
            if (!drawLastDivider && position == end) {
                outRect.right = 0;
            } else {
                outRect.right = dividerSize;
            }
        }
    }
}
