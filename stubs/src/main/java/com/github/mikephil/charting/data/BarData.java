/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarData (not served by a
 * registry): the bar data sets of a chart, the bar width and how values are labelled.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
    private float barWidth = 0.85f;
    private float valueTextSize = 10f;
    private boolean drawValues = true;

    public BarData(IBarDataSet... sets) {
        for (IBarDataSet set : sets) {
            dataSets.add(set);
        }
    }

    public BarData(List<IBarDataSet> sets) {
        dataSets.addAll(sets);
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
