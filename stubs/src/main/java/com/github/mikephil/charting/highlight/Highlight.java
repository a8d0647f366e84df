/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight (not served by a
 * registry): one highlighted entry, by its x value and data set.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
