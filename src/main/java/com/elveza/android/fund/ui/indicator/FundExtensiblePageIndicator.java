/*
 * Draws a row of rounded dots, one per adapter page, centred in the view, with the dot at the
 * scroll position widened into a bar. initViewPager registers the view as the pager's page
 * listener. From then on, onPageScrolled alone moves the bar, and refreshViewPager must be called
 * to pick up a new page count. A count of 0 or 1 draws nothing.
 */
package com.elveza.android.fund.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dots under a pager of the fund home: one dot a page, the current page's dot stretched into a
 * bar that follows the pager as it scrolls.
 */
public class FundExtensiblePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int count;
    private int position;
    /**
     * Fraction of the way from page position to the next page, from 0 up to just under 1.
     */
    private float offset;

    public FundExtensiblePageIndicator(Context context) {
        super(context);
    }

    public FundExtensiblePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Follows the pager; the dots are its adapter's pages. */
    public void initViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Detaches from any earlier pager so that only one pager's scroll events reach this
            // view.
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        refreshViewPager();
    }

    /** Counts the pages again after the pager's adapter changed. */
    public void refreshViewPager() {
        count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        position = viewPager == null ? 0 : viewPager.getCurrentItem();
        offset = 0;
        requestLayout();
        invalidate();
    }

    int getCount() {
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 12 density-independent pixels tall unless the parent fixes the height; the width takes
        // whatever the parent offers.
        int height = (int) (getResources().getDisplayMetrics().density * 12);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 1) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float dot = 4 * density;
        float gap = 4 * density;
        float bar = 12 * density;
        // The shrinking bar and the growing next dot always sum to bar + dot, so the total stays
        // fixed while scrolling: at density 2 with 3 pages it is 2 * 16 + 24 = 56.
        float total = (count - 1) * (dot + gap) + bar;
        float x = (getWidth() - total) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float width = dot;
            if (i == position) {
                // At offset 0.5 and density 2, the current and next dots are both 16 wide, halfway
                // between 24 and 8.
                width = bar - (bar - dot) * offset;
            } else if (i == position + 1) {
                width = dot + (bar - dot) * offset;
            }
            // Only the dot at position takes the highlight colour, even after the next dot has
            // grown wider.
            paint.setColor(i == position ? Color.parseColor("#ea3700") : Color.parseColor("#dddddd"));
            canvas.drawRoundRect(x, y - dot / 2, x + width, y + dot / 2, dot / 2, dot / 2, paint);
            x += width + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager reports the first page being shown, so a swipe back makes position drop at
        // once, with offset near 1.
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
