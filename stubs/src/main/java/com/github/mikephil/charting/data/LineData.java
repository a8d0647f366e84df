/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData (not served by a
 * registry): the lines of a chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData() {
        this.dataSets = new ArrayList<ILineDataSet>();
    }

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<ILineDataSet>() : dataSets;
    }

    public LineData(ILineDataSet... dataSets) {
        this();
        for (ILineDataSet set : dataSets) {
            this.dataSets.add(set);
        }
    }

    public void addDataSet(ILineDataSet set) {
        dataSets.add(set);
    }

    /** The line at index, or null when there is none. */
    public ILineDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }
}
