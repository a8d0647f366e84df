/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.IFillFormatter (not served
 * by a registry): where the filled area under a line ends.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {

    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
