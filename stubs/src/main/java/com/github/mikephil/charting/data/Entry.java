/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry (not served by a
 * registry): one point of a chart, its x and y, and an optional object attached.
 */
package com.github.mikephil.charting.data;

public class Entry extends BaseEntry {

    private float x = 0f;

    public Entry() {
    }

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public Entry(float x, float y, Object data) {
        super(y, data);
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + getY();
    }
}
