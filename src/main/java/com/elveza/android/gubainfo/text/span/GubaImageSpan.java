/*
 * Image span that draws its drawable with its bottom at the line's font bottom, or raised by the
 * descent for ALIGN_BASELINE. The drawable is held by a WeakReference, so getDrawable() is called
 * again only after it has been collected.
 */
package com.elveza.android.gubainfo.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class GubaImageSpan extends ImageSpan {

    private WeakReference<Drawable> mDrawableRef;

    public GubaImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        // 在调用这个方法时，参数y存储的是文本行的baseline，bottom是行的底部（经过与下一行的间距调整）
        int transY = paint.getFontMetricsInt().bottom + y - b.getBounds().bottom;
        // transY puts the drawable's bottom at baseline plus font bottom. Subtracting descent
        // raises it, so the bottom lands on the baseline when the font's bottom equals its
        // descent.
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // 如果aligin是ALIGN_BASELINE，则需要往下移，才能达到底部与baseline对齐
            transY -= paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, transY);

        b.draw(canvas);
        canvas.restore();

    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;

        if (wr != null) {
            d = wr.get();
        }
        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<Drawable>(d);
        }
        return d;
    }

}
