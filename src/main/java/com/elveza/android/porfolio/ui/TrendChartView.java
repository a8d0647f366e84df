/*
 * setData and setColor store their values and call invalidate. onDraw scans both arrays for one
 * shared min and max, then drawLine plots each array on that scale, so the two lines can be
 * compared. Each array's points are spread evenly over the full width, so arrays of different
 * lengths are each stretched to fill it.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two lines over the same days, oldest first: a portfolio's profit rate and its index's, drawn
 * on one scale from the lowest to the highest value of both.
 */
public class TrendChartView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] values = new float[0];
    private float[] indexValues = new float[0];
    private int color = 0xFFFF0000;
    private int indexColor = 0xFF3381E3;

    public TrendChartView(Context context) {
        this(context, null);
    }

    public TrendChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3);
    }

    public void setData(float[] values, float[] indexValues) {
        // A null array becomes an empty one. The caller's array is kept by reference, so later
        // changes to it show on the next draw.
        this.values = values == null ? new float[0] : values;
        this.indexValues = indexValues == null ? new float[0] : indexValues;
        invalidate();
    }

    public void setColor(int color, int indexColor) {
        this.color = color;
        this.indexColor = indexColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // min only stays above max when both arrays are empty, and in that case nothing is drawn.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        for (float v : indexValues) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        if (min > max) {
            return;
        }
        // When every value is equal, max - min is 0. A range of 1 avoids dividing by zero and puts
        // every point at y = height, the bottom edge.
        float range = max == min ? 1 : max - min;
        drawLine(canvas, values, color, min, range);
        drawLine(canvas, indexValues, indexColor, min, range);
    }

    /**
     * Example: with min 0, range 10 and height 200, the value 5 maps to y = 200 * (1 - 0.5) = 100.
     * Higher values are drawn higher because screen y grows downward.
     */
    private void drawLine(Canvas canvas, float[] line, int lineColor, float min, float range) {
        paint.setColor(lineColor);
        // Width 300 with 4 points gives a step of 100, so the points sit at x 0, 100, 200 and 300.
        // A line with one point gets step 0 and draws no segment.
        float step = line.length > 1 ? (float) getWidth() / (line.length - 1) : 0;
        for (int i = 1; i < line.length; i++) {
            canvas.drawLine((i - 1) * step, getHeight() * (1 - (line[i - 1] - min) / range),
                    i * step, getHeight() * (1 - (line[i] - min) / range), paint);
        }
    }
}
