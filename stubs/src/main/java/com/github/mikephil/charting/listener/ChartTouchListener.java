/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.listener.ChartTouchListener (not
 * served by a registry): the touch listener of a chart, and the kinds of gesture a chart reports to
 * its gesture listener.
 */
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.View;

public abstract class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    /** The gesture a touch on a chart was taken for. */
    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
