/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.animation.ChartAnimator (not served
 * by a registry): the animation phases, here always complete.
 */
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
