/*
 * Reads the page count from the bound pager's adapter on every measure and draw, so without
 * setViewPager it has no dots and no content width. Each dot takes a cell four radii wide, with
 * the radius set to 3 dp. Only page selection moves the highlight; scroll callbacks do nothing.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots under a banner pager: one dot a page, the current page's in the selected colour,
 * the others in the normal colour; it follows the pager it is bound to (setViewPager).
 */
public class PointView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int point_normal_color = Color.parseColor("#80FFFFFF");
    private int point_seleted_color = Color.WHITE;
    private ViewPager viewPager;
    private int current;

    public PointView(Context context) {
        this(context, null);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setPoint_normal_color(int point_normal_color) {
        this.point_normal_color = point_normal_color;
        invalidate();
    }

    public void setPoint_seleted_color(int point_seleted_color) {
        this.point_seleted_color = point_seleted_color;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Stops the old pager from moving these dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        current = viewPager.getCurrentItem();
        // The width depends on the new pager's page count, so layout runs again.
        requestLayout();
        invalidate();
    }

    private int count() {
        // A missing pager or adapter counts as zero pages.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the radius is 6 px, so five pages need 120 px of width and 24 px of height,
        // plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count() * 4 * radius);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 4 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        float step = 4 * radius;
        // Centres the row and points at the first dot's centre: with width 200, no padding and
        // five 24 px cells, (200 - 120) / 2 + 12 = 52, so the dots sit at 52, 76, 100, 124 and
        // 148.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * step) / 2 + step / 2;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? point_seleted_color : point_normal_color);
            canvas.drawCircle(left + i * step, y, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position is not checked, so a value past the last page highlights no dot.
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
