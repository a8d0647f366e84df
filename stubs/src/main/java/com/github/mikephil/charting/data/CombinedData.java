/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.CombinedData (not served by a
 * registry): the lines and bars of a combined chart, their data sets in one index range (lines
 * first), and the value ranges over all of them.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData {
    private LineData mLineData;
    private BarData mBarData;

    public void setData(LineData data) {
        mLineData = data;
    }

    public void setData(BarData data) {
        mBarData = data;
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    private List<IDataSet> allSets() {
        List<IDataSet> sets = new ArrayList<IDataSet>();
        if (mLineData != null) {
            sets.addAll(mLineData.getDataSets());
        }
        if (mBarData != null) {
            sets.addAll(mBarData.getDataSets());
        }
        return sets;
    }

    public int getDataSetCount() {
        return allSets().size();
    }

    /** The data set at index, or null when there is none. */
    public IDataSet getDataSetByIndex(int index) {
        List<IDataSet> sets = allSets();
        return index < 0 || index >= sets.size() ? null : sets.get(index);
    }

    /** The entry of the highlighted data set at the highlight's x, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        IDataSet set = getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == highlight.getX()) {
                return e;
            }
        }
        return null;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (IDataSet set : allSets()) {
            if (set.getEntryCount() > 0) {
                min = Math.min(min, set.getXMin());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (IDataSet set : allSets()) {
            if (set.getEntryCount() > 0) {
                max = Math.max(max, set.getXMax());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    /** The smallest y of the data sets drawn against the axis (of all sets when none is). */
    public float getYMin(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        for (IDataSet set : allSets()) {
            if (set.getEntryCount() > 0 && set.getAxisDependency() == axis) {
                min = Math.min(min, set.getYMin());
            }
        }
        if (min == Float.MAX_VALUE) {
            for (IDataSet set : allSets()) {
                if (set.getEntryCount() > 0) {
                    min = Math.min(min, set.getYMin());
                }
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    /** The largest y of the data sets drawn against the axis (of all sets when none is). */
    public float getYMax(YAxis.AxisDependency axis) {
        float max = -Float.MAX_VALUE;
        for (IDataSet set : allSets()) {
            if (set.getEntryCount() > 0 && set.getAxisDependency() == axis) {
                max = Math.max(max, set.getYMax());
            }
        }
        if (max == -Float.MAX_VALUE) {
            for (IDataSet set : allSets()) {
                if (set.getEntryCount() > 0) {
                    max = Math.max(max, set.getYMax());
                }
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }
}
