package com.elveza.emlive.view.interpolator;

import android.view.animation.Interpolator;

/**
 * Runs from 0 to 1 swinging past its path count times; each swing is overshoot high at most and
 * dies away towards the end.
 */
public class DampingInterpolator implements Interpolator {
    private final int count;
    private final float overshoot;

    public DampingInterpolator(int count, float overshoot) {
        this.count = count;
        this.overshoot = overshoot;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (input + overshoot * Math.sin(count * Math.PI * input) * (1 - input));
    }
}
