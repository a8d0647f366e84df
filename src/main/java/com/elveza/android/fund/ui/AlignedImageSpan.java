/*
 * Provides an ImageSpan that supports a third vertical alignment, centring the image on the text,
 * alongside the inherited bottom and baseline modes. getSize reshapes the line's font metrics
 * around the drawable's height and returns its width. draw then translates the canvas to the
 * computed top of the drawable, according to the chosen mode.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 自定义垂直对齐模式的ImageSpan
 */
public class AlignedImageSpan extends ImageSpan {
    /**
     * @param d 需要垂直居中的图片drawable
     * @param verticalAlignment 垂直对齐方式
     */
    public AlignedImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    /**
     * @param context 上下文环境
     * @param resourceId 图片资源id
     */
    public AlignedImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    /**
     * @param context 上下文环境
     * @param resourceId 图片资源id
     * @param verticalAlignment 垂直对齐方式
     */
    public AlignedImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    /**
     * The value 2 is distinct from ImageSpan's ALIGN_BOTTOM (0) and ALIGN_BASELINE (1), so passing
     * 2 to the constructors selects the centring branch in draw.
     */
    private final static int ALIGN_CENTER = 2;

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable b = getDrawable();

        // save and restore keep the translate below from shifting anything drawn after this span.
        canvas.save();

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        // 根据对齐方式计算图片绘制的纵向位置
        int drawableBottom = bottom - b.getBounds().bottom;
        // In baseline mode the image is lifted by the font's descent, so its bottom sits on the
        // text baseline instead of the line bottom.
        if (mVerticalAlignment == ALIGN_BASELINE) {
            drawableBottom -= fm.descent;
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            // The image centre is put midway between the ascent line and the descent line.
            // Example: y=100, ascent=-30, descent=8 gives (108+70)/2=89; a 20px-high image then
            // starts at 79 and spans 79..99.
            drawableBottom = (fm.descent + y + (y + fm.ascent)) / 2 - b.getBounds().bottom / 2;
        }

        canvas.translate(x, drawableBottom);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fontMetricsInt) {
        Rect rect = getDrawable().getBounds();

        if (fontMetricsInt != null) {
            // 按图片高度调整行的字体度量
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // The line metrics are split around the drawable's centre. Example: a 40px image with
            // a 24px font gives top=14 and bottom=26, so the line runs from -26 to 14, which is
            // 40px and matches the image height.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fontMetricsInt.ascent = -bottom;
            fontMetricsInt.top = -bottom;
            fontMetricsInt.bottom = top;
            fontMetricsInt.descent = top;
        }

        // The width is the right edge of the bounds, which equals the width when the bounds start
        // at 0.
        return rect.right;
    }
}
