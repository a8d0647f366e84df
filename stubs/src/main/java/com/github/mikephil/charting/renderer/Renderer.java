/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.Renderer (not served by a
 * registry): what every renderer draws into.
 */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Renderer {
    protected ViewPortHandler mViewPortHandler;

    public Renderer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }
}
