/*
 * Turns a view about its vertical axis through a given centre. The angle moves linearly with the
 * interpolated time, while a Camera shifts the view along Z by up to depthZ.
 */
package com.elveza.android.fund.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** A turn of a view about its Y axis from one angle to another, moved back in depth on the way. */
public class FlipAnimation extends Animation {
    private final float fromDegrees, toDegrees, centerX, centerY, depthZ;
    private final boolean reverse;
    private Camera camera;

    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The camera exists only after the framework calls initialize, so applyTransformation
        // depends on that call coming first.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        float degrees = fromDegrees + (toDegrees - fromDegrees) * t;
        Matrix matrix = transformation.getMatrix();
        camera.save();
        // With reverse false the view starts at depthZ and comes forward to 0; with true it starts
        // at 0 and moves back to depthZ. For example, with depthZ 300 and t 0.5 both give 150.
        camera.translate(0.0f, 0.0f, reverse ? depthZ * t : depthZ * (1.0f - t));
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // The camera rotates about the origin, so these two translations move the pivot to
        // (centerX, centerY).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
