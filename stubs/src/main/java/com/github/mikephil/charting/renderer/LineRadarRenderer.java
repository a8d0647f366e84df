/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.LineRadarRenderer (not
 * served by a registry): fills the area under a line with a drawable or a colour.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class LineRadarRenderer extends LineScatterCandleRadarRenderer {

    public LineRadarRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    protected void drawFilledPath(Canvas c, Path filledPath, Drawable drawable) {
        int save = c.save();
        c.clipPath(filledPath);
        drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
        drawable.draw(c);
        c.restoreToCount(save);
    }

    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {
        Paint.Style previous = mRenderPaint.getStyle();
        int color = mRenderPaint.getColor();
        // MPAndroidChart clips to the path and fills it with drawColor where clipping is
        // supported; this stub always paints the path with the render paint.
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor((fillAlpha << 24) | (fillColor & 0xffffff));
        c.drawPath(filledPath, mRenderPaint);
        mRenderPaint.setColor(color);
        mRenderPaint.setStyle(previous);
    }
}
