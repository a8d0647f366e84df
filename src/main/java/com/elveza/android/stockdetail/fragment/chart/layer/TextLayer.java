/*
 * Draws one gray, 14 dp, anti-aliased string through ChartView.drawTextInRoundRect, centered
 * horizontally across the canvas and inside a band one text size tall in the vertical middle.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.util.DensityUtil2;

public class TextLayer  extends ChartView.ChartLayer{
    private String text = "";

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.GRAY;

    public TextLayer() {
        super();
        initGestureDetector();
    }

    private void initGestureDetector() {
        textPaint.setTextSize(DensityUtil2.dpToPx(14.0f));
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        borderPaint.setColor(textColor);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The new text is used on the next draw; this call does not request a redraw.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        // Example: height 400 and text size 42 give top (int) 358.0 / 2 = 179 and bottom 221.
        final int top = (int) (height - textPaint.getTextSize()) / 2;
        final int bottom = height - top;
        ChartView.drawTextInRoundRect(canvas, new Rect(0, top, width, bottom), this.text, textPaint, 0, 0, 0.0f);
    }
}
