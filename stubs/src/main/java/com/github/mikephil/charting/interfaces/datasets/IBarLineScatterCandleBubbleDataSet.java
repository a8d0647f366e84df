/*
 * Stand-in for MPAndroidChart's
 * com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet (not served
 * by a registry): a data set of a chart with x and y axes.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarLineScatterCandleBubbleDataSet extends IDataSet {

    int getHighLightColor();
}
