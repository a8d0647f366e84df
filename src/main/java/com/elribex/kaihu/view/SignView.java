/*
 * Collects touch strokes into a single Path that onDraw paints with an anti-aliased round stroke.
 * Each touch-down starts a new subpath and each move extends it. The listener gets onSignStart
 * once per signature, then every down and move point. reset empties the path and clears the drawn
 * flag, so the next down reports a start again.
 */
package com.elribex.kaihu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A signature pad: the finger's strokes are drawn in the pen colour, reported to the sign listener
 * point by point, and kept until reset.
 */
public class SignView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private OnSignListener signListener;
    /**
     * Stays true from the first touch-down until reset.
     */
    private boolean drawn;

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // The 4 is in density-independent units, so on a density of 2.0 the stroke is 8 pixels
        // wide.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setSignListener(OnSignListener listener) {
        this.signListener = listener;
    }

    /** True once anything is drawn since the last reset. */
    public boolean hasDraw() {
        return drawn;
    }

    /** Wipes the signature. */
    public void reset() {
        path.reset();
        drawn = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Checked before drawn is set, so this fires only on the first down after
                // construction or reset.
                if (!drawn && signListener != null) {
                    signListener.onSignStart();
                }
                // moveTo starts a new subpath, so separate strokes are not joined by a line.
                path.moveTo(x, y);
                drawn = true;
                if (signListener != null) {
                    signListener.onSignPathDown(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                if (signListener != null) {
                    signListener.onSignPathMove(x, y);
                }
                break;
            // Up and cancel add nothing, because the stroke already ends at the last move point.
            default:
                break;
        }
        invalidate();
        // Returning true for every event claims the gesture, so the following MOVE events reach
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
