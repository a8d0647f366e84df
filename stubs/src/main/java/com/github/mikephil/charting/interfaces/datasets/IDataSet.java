/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.IDataSet (not
 * served by a registry): the entries of one data set, its name, colours and axis.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getEntryIndex(Entry e);

    String getLabel();

    YAxis.AxisDependency getAxisDependency();

    boolean isVisible();

    int getColor();

    int getColor(int index);

    List<Integer> getColors();

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();
}
