/*
 * Draws a yellow outlined square, with a 3-pixel stroke, at the spot last passed to show, and
 * redraws it on each call.
 */
package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** The square a touch-to-focus draws on the video view: show(x, y, size) places it at x, y. */
public class EMTouchFocusView extends View {
    private final Paint paint = new Paint();
    private int left;
    private int top;
    private int size;

    public EMTouchFocusView(Context context) {
        super(context);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void show(int x, int y, int size) {
        this.left = x;
        this.top = y;
        this.size = size;
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until show gives a positive size; x and y mark the square's top-left
        // corner, not its centre.
        if (size > 0) {
            canvas.drawRect(left, top, left + size, top + size, paint);
        }
    }
}
