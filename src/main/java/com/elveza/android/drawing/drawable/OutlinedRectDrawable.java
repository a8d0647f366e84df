/*
 * Draws a colour swatch. The bounds are filled with the given colour and then edged with a thin
 * anti-aliased outline, and the colour is handed to PropertyDrawable as a ColorPalette.
 */
package com.elveza.android.drawing.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;

import com.elveza.android.drawing.drawable.graph.property.ColorPalette;
import com.elveza.android.util.DensityUtil2;

/**
 * 描边块
 * 
 */
public class OutlinedRectDrawable extends PropertyDrawable<ColorPalette> {

    private final int strokeWidth = DensityUtil2.dpToPx(1.0F);

    private final Paint strokePaint = new Paint();// 描边画笔
    private final Paint fillPaint = new Paint();// 填充区画笔

    public OutlinedRectDrawable(int color) {
        super(new ColorPalette(color));
        this.fillPaint.setColor(color);
        this.strokePaint.setColor(0x55888888);
        this.strokePaint.setStrokeWidth(strokeWidth);
        // STROKE style makes the second drawRect paint only the edge, so the fill stays visible
        // inside it.
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
    }

    public void draw(Canvas canvas) {
        // The fill must come first so that the outline is painted on top of it rather than covered
        // by it.
        canvas.drawRect(this.getBounds(), this.fillPaint);
        canvas.drawRect(this.getBounds(), this.strokePaint);
    }

    /**
     * Alpha and colour filter calls change nothing and both paints keep their colours.
     */
    public void setAlpha(int alpha) { }

    public void setColorFilter(ColorFilter cf) { }

    public int getOpacity() {
        return 0;
    }

}
