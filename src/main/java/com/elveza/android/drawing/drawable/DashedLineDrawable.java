/*
 * Draws a gray horizontal line across the drawable's bounds in one dash style and hands that style
 * to PropertyDrawable as a DashStyleProperty. Four shared instances cover the solid, dot, dash and
 * dash-dot styles.
 */
package com.elveza.android.drawing.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.property.DashStyleProperty;
import com.elveza.android.drawing.drawable.graph.property.bean.DashStyle;
import com.elveza.android.util.DensityUtil2;

/**
 * 虚线样式图像
 * 
 */
public class DashedLineDrawable extends PropertyDrawable<DashStyleProperty> {

    public final static DashedLineDrawable dashStyle1 = new DashedLineDrawable(DashStyle.STYLE_SOLID);
    public final static DashedLineDrawable dashStyle2 = new DashedLineDrawable(DashStyle.STYLE_DOT);
    public final static DashedLineDrawable dashStyle3 = new DashedLineDrawable(DashStyle.STYLE_DASH);
    public final static DashedLineDrawable dashStyle4 = new DashedLineDrawable(DashStyle.STYLE_DASH_DOT);

    /**
     * One dp converted to pixels, so the line keeps the same physical thickness on any screen
     * density.
     */
    private final int strokeWidth = DensityUtil2.dpToPx(1.0F);

    private final Paint linePaint = new Paint();// 线条画笔

    public DashedLineDrawable(DashStyle dashStyle) {
        super(new DashStyleProperty(dashStyle));
        this.linePaint.setColor(Color.GRAY);
        this.linePaint.setStrokeWidth(strokeWidth);
        // The DashStyle's own path effect gives the dash pattern, so the constructor needs no
        // per-style logic.
        this.linePaint.setPathEffect(dashStyle.effect);
    }

    public void draw(Canvas canvas) {
        Rect rect = this.getBounds();
        int w = rect.width();
        int h = rect.height();

        // The line is inset by one pixel plus a tenth of the width at each end, so w = 100 gives a
        // line from x = 11 to x = 89 at height h / 2. h / 2 is integer division.
        float lineMargin = 1 + (float) w * 0.1f;
        canvas.drawLine(lineMargin, h / 2, w - lineMargin, h / 2, this.linePaint);
    }

    /**
     * Alpha and colour filter requests are ignored, so the paint always stays gray.
     */
    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * Returns 0, which is PixelFormat.UNKNOWN.
     */
    public int getOpacity() {
        return 0;
    }

}
