/*
 * ImageView that draws its drawable rotated by an angle that advances on each onDraw instead of
 * through an Animation. setOrientation either jumps to a target angle or animates to it in the
 * shorter direction at 540 degrees per second. startSpinning marks an endless spin with a negative
 * end time, and stopSpinning ends it by setting a real end time. onDraw computes the angle from
 * the elapsed time, invalidates itself while moving, then centers, optionally scales and rotates
 * the drawable.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * A ImageView which can show rotating animation.
 */

public class RotateImageView extends ImageView {
	private static final int ROTATE_SPEED = 540;

	private int mCurrentAngle = 0;
	private int mStartAngle = 0;
	private int mTargetAngle = 0;
	private boolean mClockwise = false;

	private boolean animated = true;

	private long mStartTime = 0;
	private long mEndTime = 0;

	public RotateImageView(Context context) {
		this(context, null);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOrientation(int degrees, boolean isAnimation) {
		animated = isAnimation;
		if (degrees >= 0) {
			// Negative input is shifted up by a full turn, e.g. -90 gives -90 + 360 = 270.
			degrees = degrees % 360;
		} else {
			degrees = degrees % 360 + 360;
		}
		if (degrees != mTargetAngle) {
			mTargetAngle = degrees;
			if (animated) {
				mStartAngle = mCurrentAngle;
				mStartTime = AnimationUtils.currentAnimationTimeMillis();
				int diff = mTargetAngle - mCurrentAngle;
				// From 10 to 300 the raw difference 290 exceeds 180, so it becomes -70 and turns
				// the other way, with mEndTime = start + 70 * 1000 / 540 = start + 129 ms.
				diff = diff >= 0 ? diff : 360 + diff; // make it in range [0,
				// 360)
				diff = diff > 180 ? diff - 360 : diff; // optimize turning
				// direction
				mClockwise = diff >= 0;
				mEndTime = mStartTime + Math.abs(diff) * 1000 / ROTATE_SPEED;
			} else {
				mCurrentAngle = mTargetAngle;
			}
			invalidate();
		}
	}

	public boolean isSpinning() {
		// A negative end time means an endless spin; otherwise the view is moving until onDraw
		// snaps the angle to the target.
		return (mEndTime < 0 || mCurrentAngle != mTargetAngle);
	}

	/**
	 * Start spinning
	 * 
	 * 
	 * @param restart
	 *            if true, stop the previous spinning animation and start again,
	 *            else continue spinning from current angle
	 */
	public void startSpinning(boolean restart) {
		if (restart) {
			setOrientation(0, false);
			mStartAngle = 0;
		} else {
			mStartAngle = mCurrentAngle;
		}
		mStartTime = AnimationUtils.currentAnimationTimeMillis();
		mEndTime = -1; // spectial meaning of negative endTime
		mClockwise = false;
		invalidate();
	}

	/**
	 * Stop spinning
	 * 
	 * @param reset
	 *            if true, reset the rotate angle to 0
	 */
	public void stopSpinning(boolean reset) {
		if (reset)
			setOrientation(0, false); // set angle to 0
		// Once this time passes, the next onDraw snaps the angle to mTargetAngle, which is 0 after
		// a reset or the last orientation otherwise.
		mEndTime = AnimationUtils.currentAnimationTimeMillis() + 100; // HACK:
		// give
		// 100
		// ms
		// tick
		// for
		// invalidate()
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null)
			return;
		Rect bounds = d.getBounds();
		int dw = bounds.right - bounds.left;
		int dh = bounds.bottom - bounds.top;
		if (dw == 0 || dh == 0)
			return;
		// update angle when drawing
		if ((mEndTime < 0 || mCurrentAngle != mTargetAngle)) {
			long now = AnimationUtils.currentAnimationTimeMillis();
			// May miss one or more ticks.
			if (mEndTime < 0 || now < mEndTime) {
				int diff = (int) (now - mStartTime);
				// Degrees moved = elapsed ms * 540 / 1000, e.g. 500 ms gives 270; spins always
				// decrease the angle because startSpinning clears mClockwise.
				diff = (mClockwise ? diff : -diff) * ROTATE_SPEED / 1000;
				mCurrentAngle = mStartAngle + diff;
				mCurrentAngle = mCurrentAngle >= 0 ? mCurrentAngle % 360
						: mCurrentAngle % 360 + 360;
				invalidate();
			} else {
				mCurrentAngle = mTargetAngle;
			}
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getPaddingRight();
		int bottom = getPaddingBottom();
		int width = getWidth() - left - right;
		int height = getHeight() - top - bottom;
		int count = canvas.save();
		if (getScaleType() == ScaleType.FIT_CENTER) {// FIT_CENTER
			float scale = Math.min((float) width / (float) dw, (float) height
					/ (float) dh);
			// The scale pivots on the center of the padded content size, before the translations
			// below.
			canvas.scale(scale, scale, (float) width / 2f, (float) height / 2f);
		}
		canvas.translate(width / 2 + left, height / 2 + top);
		// Moving the origin to the content center, rotating by the negated angle, then shifting
		// back by half the drawable size turns the drawable about its own center.
		canvas.rotate(-mCurrentAngle);
		canvas.translate(-dw / 2, -dh / 2);
		d.draw(canvas);
		canvas.restoreToCount(count);
	}
}
