/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.ILineRadarDataSet
 * (not served by a registry): a line that may fill the area under it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

public interface ILineRadarDataSet extends ILineScatterCandleRadarDataSet {

    boolean isDrawFilledEnabled();

    int getFillColor();

    Drawable getFillDrawable();

    float getLineWidth();
}
