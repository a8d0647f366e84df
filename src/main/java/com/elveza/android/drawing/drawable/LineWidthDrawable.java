/*
 * Draws a gray horizontal sample line whose thickness shows a stroke width and passes that width
 * to PropertyDrawable as a StrokeProperty. Shared instances cover widths of 1, 2, 4 and 6.
 */
package com.elveza.android.drawing.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.property.StrokeProperty;

/**
 * 描绘线条宽度Drawable
 * 
 */
public class LineWidthDrawable extends PropertyDrawable<StrokeProperty> {

    public static LineWidthDrawable thinLine = new LineWidthDrawable(1);
    public static LineWidthDrawable mediumLine = new LineWidthDrawable(2);
    public static LineWidthDrawable thickLine = new LineWidthDrawable(4);
    public static LineWidthDrawable boldLine = new LineWidthDrawable(6);

    private final Paint linePaint = new Paint();// 线条画笔

    public LineWidthDrawable(int lineWidth) {
        super(new StrokeProperty(lineWidth));
        this.linePaint.setColor(Color.GRAY);
        // The width is used directly as pixels with no dp conversion, so thinLine is exactly one
        // pixel thick.
        this.linePaint.setStrokeWidth(lineWidth);
    }

    public void draw(Canvas canvas) {
        Rect rect = this.getBounds();
        int w = rect.width();
        int h = rect.height();

        // Same inset as the dashed sample: with w = 200 the line runs from x = 21 to x = 179 at
        // height h / 2.
        float lineMargin = 1 + (float) w * 0.1f;
        canvas.drawLine(lineMargin, h / 2, w - lineMargin, h / 2, this.linePaint);
    }

    /**
     * Alpha and colour filter requests have no effect on the drawing.
     */
    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }

    public int getOpacity() {
        return 0;
    }

}
