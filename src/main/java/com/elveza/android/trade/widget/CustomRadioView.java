/*
 * Draws a radio indicator: a light grey disc filling the view's smaller side, with a blue disc 3dp
 * smaller in radius on top when checked. onSizeChanged computes the sizes and onDraw reuses them.
 * setChecked repaints only when the state actually changes.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elveza.android.util.display.DensityUtil;

public class CustomRadioView extends ImageView {
    private Paint paint = new Paint();

    private int radius;
    private int innerRadius;
    private int width;
    private int height;
    private boolean checked;

    public CustomRadioView(Context context) {
        this(context, null);
    }

    public CustomRadioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        radius = Math.min(w, h) / 2;
        width = w;
        height = h;
        // The inner radius leaves a 3dp grey ring. For example, a 40 by 30 px view gives radius
        // 15, and if 3dp is 6 px, the inner radius is 9.
        innerRadius = radius - DensityUtil.dpToPx(3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xffe9e9e9);
        canvas.drawCircle(width / 2, height / 2, radius, paint);

        if (checked) {
            paint.setColor(0xff3381e3);
            canvas.drawCircle(width / 2, height / 2, innerRadius, paint);
        }
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }
}
