/*
 * Draws the K-line page's price chart from state the page owns. The page passes in its SharedData,
 * itself and a listener through the setters, and paint() only invalidates, so onDraw reads
 * whatever SharedData holds at that moment. onDraw maps prices to y with one linear scale built
 * from the visible high and low, and uses that scale for the candles and for the chosen average
 * lines. It also records each visible bar's close y for getClosePosition. The size-change callback
 * lets the page lay its bars out again when the width changes after the first layout.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.controller.KLineFragment;

import app.format.ValueFormatter;
import skin.lib.SkinManager;

/**
 * The price chart of the K-line page: the visible bars of the page's shared data (from offset,
 * kLineWidth pixels each) as candles between the visible high (max1) and low (min1), the moving
 * averages the page computed (mAvgPrice, ten times the price) for the averages it shows, and the
 * high and low at the left. It takes three quarters of the chart height AbsView gives, the index
 * view the last quarter.
 */
public class KLineView extends AbsView {

    /** Told when the view got its size, so the page lays its bars out again. */
    public interface ViewPaintListener {
        void paint();
    }

    private KLineFragment.SharedData sharedData;
    private KLineFragment fragment;
    private ViewPaintListener paintListener;
    private final int chartHeight;
    private long[] closePosition;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KLineView(Context context) {
        this(context, null);
    }

    public KLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed once, at construction, from AbsView's height minus the cycle, index and date rows;
        // the multiply runs before the integer divide, and max keeps the height at least 1.
        chartHeight = Math.max(1, (mHeight - getResources().getDimensionPixelSize(R.dimen.cyclerow_height)
                - getResources().getDimensionPixelSize(R.dimen.indexrow_height)
                - getResources().getDimensionPixelSize(R.dimen.daterow_height)) * 3 / 4);
        paint.setTextSize(getResources().getDimension(R.dimen.indication_textsize));
    }

    void setFragment(KLineFragment fragment) {
        this.fragment = fragment;
    }

    void setSharedData(KLineFragment.SharedData sharedData) {
        this.sharedData = sharedData;
    }

    void setViewPaintListener(ViewPaintListener listener) {
        this.paintListener = listener;
    }

    /** The y of each visible bar's close, by its place on screen; null before the first draw. */
    long[] getClosePosition() {
        return closePosition;
    }

    @Override
    public void paint() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In portrait the width AbsView set is kept, and only landscape takes the measured width;
        // the height is always the fixed chartHeight.
        if (!isPortrait) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(mWidth, chartHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An oldw of 0 means this is the first layout, which needs no new bar layout.
        if (paintListener != null && oldw != 0) {
            paintListener.paint();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(SkinManager.getInstance().getColor(R.color.kline_background));
        // Read once into a local so the whole frame uses one data object.
        KLineFragment.SharedData data = sharedData;
        // With no bars or no bar width only the background is drawn, and getClosePosition then
        // returns null.
        if (data == null || data.mData == null || data.mData.length == 0 || data.kLineWidth <= 0) {
            closePosition = null;
            return;
        }
        int[][] bars = data.mData;
        // offset plus mVisibleKNum may run past the data: with 100 bars, offset 90 and 20 visible,
        // end is 100 and count is 10.
        int end = Math.min(bars.length, data.offset + data.mVisibleKNum);
        int count = Math.max(0, end - data.offset);
        // top leaves one text line for the high label. A range of at least 1 avoids dividing by
        // zero when the high equals the low. With text size 20, height 300, max1 1200 and min1
        // 1000, top is 24, bottom is 298 and scale is 1.37 px per unit.
        float top = paint.getTextSize() + 4;
        float bottom = getHeight() - 2;
        float range = Math.max(1, data.max1 - data.min1);
        float scale = (bottom - top) / range;
        long[] closes = new long[count];
        int half = Math.max(1, data.kLineHalfWidth);
        for (int i = 0; i < count; i++) {
            int[] bar = bars[data.offset + i];
            float x = i * data.kLineWidth + data.kLineWidth / 2f;
            // Entries 1 and 4 bound the body and entries 2 and 3 the wick; a bar whose entry 4 is
            // not below entry 1 takes the red colour.
            boolean up = bar[4] >= bar[1];
            paint.setColor(SkinManager.getInstance().getColor(up ? R.color.kline_red : R.color.kline_green));
            canvas.drawLine(x, bottom - (bar[2] - data.min1) * scale, x, bottom - (bar[3] - data.min1) * scale, paint);
            float y1 = bottom - (Math.max(bar[1], bar[4]) - data.min1) * scale;
            float y2 = bottom - (Math.min(bar[1], bar[4]) - data.min1) * scale;
            // The body is at least 1 pixel tall, so a bar with equal entries 1 and 4 still shows.
            canvas.drawRect(x - half, y1, x + half, Math.max(y2, y1 + 1), paint);
            // Stored by screen slot i, not by data index.
            closes[i] = (long) (bottom - (bar[4] - data.min1) * scale);
        }
        closePosition = closes;
        if (data.mAvgPrice != null && fragment != null) {
            for (int line = 0; line < fragment.avgs.length && line < KLineFragment.colors.length; line++) {
                if (!fragment.mas[line]) {
                    continue;
                }
                paint.setColor(KLineFragment.colors[line]);
                float lastX = -1;
                float lastY = 0;
                for (int i = 0; i < count; i++) {
                    int at = data.offset + i;
                    // A missing or zero average breaks the line: setting lastX to -1 makes the
                    // next valid point start a new segment instead of joining across the gap.
                    if (at >= data.mAvgPrice.length || line >= data.mAvgPrice[at].length || data.mAvgPrice[at][line] == 0) {
                        lastX = -1;
                        continue;
                    }
                    float x = i * data.kLineWidth + data.kLineWidth / 2f;
                    // Averages are held at ten times the price scale, so a value of 10250 plots at
                    // 1025.0.
                    float y = bottom - (data.mAvgPrice[at][line] / 10f - data.min1) * scale;
                    if (lastX >= 0) {
                        canvas.drawLine(lastX, lastY, x, y, paint);
                    }
                    lastX = x;
                    lastY = y;
                }
            }
        }
        paint.setColor(SkinManager.getInstance().getColor(R.color.kline_white));
        canvas.drawText(ValueFormatter.formatScaled(data.max1, data.mKDec, data.mDecLen), 2, top - 2, paint);
        canvas.drawText(ValueFormatter.formatScaled(data.min1, data.mKDec, data.mDecLen), 2, bottom - 2, paint);
    }
}
