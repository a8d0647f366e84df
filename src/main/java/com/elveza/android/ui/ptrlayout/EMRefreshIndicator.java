/*
 * Draws a gray stroked arc inside the view: during a pull its sweep grows clockwise from the top
 * with progress, and while refreshing a fixed 270-degree arc spins. setState and updateProgress
 * store their value and invalidate, so onDraw reads it on the next frame.
 */
package com.elveza.android.ui.ptrlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The refresh mark of a pull header: an arc that grows with the pull (progress 0..100) in
 * state 0, and turns round while refreshing in state 1.
 */
public class EMRefreshIndicator extends View {

    public static final int STATE_PULL = 0;
    public static final int STATE_REFRESHING = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int state = STATE_PULL;
    private int progress;
    private float rotation;

    public EMRefreshIndicator(Context context) {
        this(context, null);
    }

    public EMRefreshIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getState() {
        return state;
    }

    /** How far the pull has come, 0..100. */
    public void updateProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100, a full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the centered stroke inside the view bounds.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (state == STATE_REFRESHING) {
            rotation = (rotation + 12) % 360;
            canvas.drawArc(oval, rotation, 270, false, paint);
            // Schedules the next frame, so the arc keeps turning 12 degrees per frame until the
            // state changes.
            postInvalidateOnAnimation();
        } else {
            // Starts at -90, the top; progress 25 sweeps 90 degrees clockwise.
            canvas.drawArc(oval, -90, 360f * progress / 100f, false, paint);
        }
    }
}
