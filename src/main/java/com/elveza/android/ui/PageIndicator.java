/*
 * Draws a horizontal row of filled circles sized from screen density. setPageCount clamps the
 * count at 0 and requests a new layout because the measured width depends on it, while
 * setCurrentPage only repaints; onDraw places the dots left to right at the same spacing onMeasure
 * sized them for.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The page dots under a TitleBar's title: one dot a page, the current page's dot solid, the
 * others faint.
 */
public class PageIndicator extends View {
    private static final int COLOR_CURRENT = 0xFFFFFFFF;
    private static final int COLOR_OTHER = 0x66FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int pageCount;
    private int currentPage;

    public PageIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 2.5f * density;
        gap = 5f * density;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = Math.max(0, pageCount);
        requestLayout();
        invalidate();
    }

    /** Pages count from 0; a page outside 0..count-1 leaves every dot faint. */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots plus the gaps between them: density 2 gives radius 5 and gap 10, so 3 pages need
        // 3*10 + 2*10 = 50 px plus padding, and 0 pages leaves only the padding.
        int width = (int) Math.ceil(pageCount * 2 * radius + Math.max(0, pageCount - 1) * gap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < pageCount; i++) {
            // Centres step by one diameter plus a gap, so with those numbers page 2 sits at
            // padding + 5 + 2*20 = 45.
            float cx = getPaddingLeft() + radius + i * (2 * radius + gap);
            paint.setColor(i == currentPage ? COLOR_CURRENT : COLOR_OTHER);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
