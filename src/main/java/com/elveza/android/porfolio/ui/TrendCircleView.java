/*
 * setData stores the list and invalidates. onDraw fits a square ring into the top-left of the view
 * using the smaller side. It then walks the bundles in list order and draws each as an arc that
 * starts where the previous one ended, going clockwise from 12 o'clock.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring chart of a portfolio's holdings: each Bundle gives a slice's share in percent
 * ("PERCENT_KEY"), its name ("NAME_KEY") and its colour ("COLOR_KEY").
 */
public class TrendCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<Bundle> data = new ArrayList<Bundle>();

    public TrendCircleView(Context context) {
        this(context, null);
    }

    public TrendCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setData(List<Bundle> data) {
        // A null list becomes an empty one, which draws nothing.
        this.data = data == null ? new ArrayList<Bundle>() : data;
        invalidate();
    }

    public List<Bundle> getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a sixth of the side, and insetting the oval by half the stroke keeps the
        // thick arc inside the view. Example: a side of 300 gives a stroke of 50 and an oval from
        // 25 to 275.
        float stroke = size / 6;
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        // -90 degrees is 12 o'clock, and positive sweeps run clockwise.
        float start = -90;
        for (Bundle b : data) {
            // Example: 25 percent gives 90 degrees. Shares that add up to less than 100 leave a
            // gap, and more than 100 overlap. A missing key reads as 0, which gives no sweep or a
            // transparent colour.
            float sweep = 360f * b.getFloat("PERCENT_KEY") / 100f;
            paint.setColor(b.getInt("COLOR_KEY"));
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }
}
