/*
 * Keeps two values, left and right, in the units of min..max and turns them into pixels only to
 * draw or to read a touch, leaving half the view height free at each end. Setters and touches both
 * change left and right and then call changed, which redraws and tells the listener whether a user
 * drag caused it. A touch-down picks the thumb that later moves drive; a cancel ends tracking
 * without a stop callback and keeps the last value.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar over the range min..max (0..10 unless setRange says otherwise), cut into steps
 * equal parts (4, so five marks: index 0 to 4). setIndex(start, end) shows two thumbs on marks,
 * and a drag snaps each to its nearest mark; setValue(v) shows one thumb at v (the range then runs
 * from v to max), which moves freely. getCurrentRangeIndex gives the marks of the two thumbs,
 * getCurrentRange their values. The listener hears a thumb picked up, each move and the drop; a
 * disabled bar takes no touches.
 */
public class FundRangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onStartTrackingTouch(FundRangeSeekBar view, boolean isLeft);

        void onRangeChanged(FundRangeSeekBar view, float min, float max, boolean isFromUser);

        void onStopTrackingTouch(FundRangeSeekBar view, boolean isLeft);
    }

    private float min = 0F;
    private float max = 10F;
    private int steps = 4;
    private float left = 0F;
    private float right = 10F;
    private boolean single;
    private boolean trackingLeft;
    private boolean tracking;
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FundRangeSeekBar(Context context) {
        super(context);
    }

    public FundRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Puts both thumbs back at the ends and only redraws; the listener is not told.
     */
    public void setRange(float min, float max, int steps) {
        this.min = min;
        this.max = max;
        this.steps = steps;
        left = min;
        right = max;
        invalidate();
    }

    public void setIndex(int start, int end) {
        single = false;
        left = valueOf(start);
        right = valueOf(end);
        changed(false);
    }

    public void setValue(float value) {
        single = true;
        left = Math.max(min, Math.min(max, value));
        right = max;
        changed(false);
    }

    /**
     * In single mode the left value may lie between marks, so its index is the nearest mark.
     */
    public int[] getCurrentRangeIndex() {
        return new int[]{indexOf(left), indexOf(right)};
    }

    public float[] getCurrentRange() {
        return new float[]{left, right};
    }

    /**
     * The index is clamped to 0..steps first. With the defaults, index 3 gives 3 * 10 / 4 = 7.5,
     * and index 7 gives 10.
     */
    private float valueOf(int index) {
        return min + Math.max(0, Math.min(steps, index)) * (max - min) / steps;
    }

    /**
     * Rounds to the nearest mark: with the defaults, 6.0 gives round(6 * 4 / 10) = round(2.4) = 2.
     */
    private int indexOf(float value) {
        return Math.round((value - min) * steps / (max - min));
    }

    private void changed(boolean fromUser) {
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, fromUser);
        }
    }

    /**
     * Example: width 200 and height 24 give a pad of 12 and a 176-pixel track, so value 5 sits at
     * 12 + 176 * 0.5 = 100.
     */
    private float xOf(float value) {
        float pad = getHeight() / 2F;
        return pad + (getWidth() - 2 * pad) * (value - min) / (max - min);
    }

    /**
     * Inverse of xOf, clamped to min..max; the track width is at least 1 so a view with no size
     * yet does not divide by zero.
     */
    private float valueAt(float x) {
        float pad = getHeight() / 2F;
        float width = Math.max(1F, getWidth() - 2 * pad);
        return Math.max(min, Math.min(max, min + (x - pad) * (max - min) / width));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the left thumb: with thumbs at 2.5 and 7.5, a touch at 5 moves the
                // left one.
                trackingLeft = single || Math.abs(value - left) <= Math.abs(value - right);
                tracking = true;
                if (listener != null) {
                    listener.onStartTrackingTouch(this, trackingLeft);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!tracking) {
                    return false;
                }
                // Two-thumb mode snaps to a mark; the min and max below stop the thumbs from
                // crossing, so left never exceeds right.
                if (!single) {
                    value = valueOf(indexOf(value));
                }
                if (trackingLeft) {
                    left = Math.min(value, right);
                } else {
                    right = Math.max(value, left);
                }
                // Reported on every move, even when the value did not change.
                changed(true);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, trackingLeft);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 24dp of height, which the parent's spec may override.
        int height = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2F;
        // The stroke is an eighth of the height and each thumb's radius is 0.8 of half the height.
        paint.setStrokeWidth(cy / 4F);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(min), cy, xOf(max), cy, paint);
        paint.setColor(isEnabled() ? Color.rgb(0xff, 0x45, 0x00) : Color.GRAY);
        canvas.drawLine(xOf(left), cy, xOf(right), cy, paint);
        canvas.drawCircle(xOf(left), cy, cy * 0.8F, paint);
        // In single mode right stays at max, so only the left thumb is drawn.
        if (!single) {
            canvas.drawCircle(xOf(right), cy, cy * 0.8F, paint);
        }
    }
}
