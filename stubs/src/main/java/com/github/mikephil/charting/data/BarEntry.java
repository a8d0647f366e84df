/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry (not served by a
 * registry): one bar of a bar chart.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
