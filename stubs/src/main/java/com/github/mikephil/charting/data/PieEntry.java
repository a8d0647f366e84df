/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieEntry (not served by a
 * registry): one slice of a pie chart, its value.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
