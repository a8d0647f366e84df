/*
 * Replaces a run of text with the same characters drawn over a rounded rectangle, filled or
 * outlined in the background color, with the text in its own color. getSize measures the run and
 * stores the width in a field that draw then uses for the rectangle, so the framework's usual
 * order of measuring before drawing is required.
 */
package com.elveza.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

/**
 * 可将text字符串设置为带圆角背景色的和文字颜色
 */
public class RoundedTagSpan extends ReplacementSpan {

    private int backgroundColor;
    private int textColor;
    private int textWidth;
    /**
     * Corner radius of 3 dp, converted to pixels once per instance.
     */
    private int radius = DisplayUtil2.dipToPx(3.0f);
    private boolean stroked; // 是否描边

    /**
     * 构造一个新实例
     *
     * @param backgroundColor 背景色
     * @param textColor       文字色
     * @param stroked         是否描边
     */
    public RoundedTagSpan(int backgroundColor, int textColor, boolean stroked) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.stroked = stroked;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        // The font metrics are left untouched, so the line height stays that of the surrounding
        // text.
        textWidth = (int) paint.measureText(text, start, end);
        return textWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        // The rectangle spans the line from top to bottom, so its height follows the line, not the
        // glyphs.
        RectF r = new RectF(x, top, x + textWidth, bottom);
        if (stroked) {
            paint.setStyle(Paint.Style.STROKE);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }
        canvas.drawRoundRect(r, radius, radius, paint);
        paint.setColor(textColor);
        // Style goes back to FILL so the text is solid even over a stroked background.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, start, end, x, y, paint);
    }
}
