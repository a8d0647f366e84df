/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieData (not served by a
 * registry): the data of a pie chart, its one data set and the value text colour.
 */
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;
    private int valueTextColor = 0xff000000;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** The sum of the slices' values. */
    public float getYValueSum() {
        float sum = 0;
        for (PieEntry entry : dataSet.getValues()) {
            sum += entry.getValue();
        }
        return sum;
    }

    private float valueTextSize = 10f;

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }
}
