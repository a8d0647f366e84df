/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.ILineDataSet (not
 * served by a registry): one line of a chart, its circles, dashes and fill.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IFillFormatter;

public interface ILineDataSet extends ILineRadarDataSet {

    float getCircleRadius();

    int getCircleColor(int index);

    int getCircleColorCount();

    boolean isDrawCirclesEnabled();

    boolean isDrawCircleHoleEnabled();

    boolean isDashedLineEnabled();

    DashPathEffect getDashPathEffect();

    boolean isDrawSteppedEnabled();

    IFillFormatter getFillFormatter();
}
