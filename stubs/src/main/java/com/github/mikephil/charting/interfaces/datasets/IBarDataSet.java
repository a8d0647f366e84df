/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.IBarDataSet (not
 * served by a registry): the bars of a bar chart.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IBarLineScatterCandleBubbleDataSet {
}
