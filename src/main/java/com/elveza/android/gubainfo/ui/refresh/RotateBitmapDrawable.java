/*
 * Draws a bitmap rotated about its centre by the angle in mRotate, and can spin that angle from 0
 * to 360 degrees every 1.5 s, linearly and without end. The ObjectAnimator finds setRotate by
 * reflection through the property name "rotate", so that method name and the animator's property
 * string must match.
 */
package com.elveza.android.gubainfo.ui.refresh;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.LinearInterpolator;

public class RotateBitmapDrawable extends BitmapDrawable {
    private float mPx;
    private float mPy;
    private float mRotate;
    ObjectAnimator objectAnimator;

    public RotateBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        // Integer division, so odd sizes lose half a pixel: a width of 25 gives a pivot of 12.
        mPx = bitmap.getWidth() / 2;
        mPy = bitmap.getHeight() / 2;
        initAnimator();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(mRotate, mPx, mPy);
        super.draw(canvas);
        canvas.restore();
    }

    public void setRotate(float rotate) {
        // Skipping equal angles avoids redrawing when nothing changed.
        if (mRotate != rotate) {
            mRotate = rotate;
            invalidateSelf();
        }
    }

    public void startRotating() {
        objectAnimator.start();
    }

    /**
     * end() jumps to the final value 360, which looks the same as 0, while clearAnimator's
     * cancel() leaves the current angle.
     */
    public void stopRotating() {
        objectAnimator.end();
    }

    public void clearAnimator() {
        objectAnimator.cancel();
    }

    private void initAnimator() {
        objectAnimator = ObjectAnimator.ofFloat(this, "rotate", new float[]{0, 360});
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setDuration(1500);
        objectAnimator.setInterpolator(new LinearInterpolator());
    }
}
