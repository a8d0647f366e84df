/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarDataSet (not served by a
 * registry): the bars of a bar chart with their colour and axis.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}
