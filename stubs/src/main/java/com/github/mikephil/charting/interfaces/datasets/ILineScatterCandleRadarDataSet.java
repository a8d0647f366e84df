/*
 * Stand-in for MPAndroidChart's
 * com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet (not served by a
 * registry): a data set whose highlight is drawn as lines through the point.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

public interface ILineScatterCandleRadarDataSet extends IBarLineScatterCandleBubbleDataSet {

    boolean isVerticalHighlightIndicatorEnabled();

    boolean isHorizontalHighlightIndicatorEnabled();

    float getHighlightLineWidth();

    DashPathEffect getDashPathEffectHighlight();
}
