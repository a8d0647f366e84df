/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BaseEntry (not served by a
 * registry): a value with an optional object attached.
 */
package com.github.mikephil.charting.data;

public abstract class BaseEntry {

    private float y = 0f;
    private Object data = null;

    public BaseEntry() {
    }

    public BaseEntry(float y) {
        this.y = y;
    }

    public BaseEntry(float y, Object data) {
        this(y);
        this.data = data;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
