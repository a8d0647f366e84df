/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.IValueFormatter (not served
 * by a registry): turns an entry's value into the label drawn at it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
