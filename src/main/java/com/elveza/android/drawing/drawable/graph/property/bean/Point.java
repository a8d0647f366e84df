package com.elveza.android.drawing.drawable.graph.property.bean;

import java.io.Serializable;

/**
 * A point on the drawing, in pixels.
 */
public class Point implements Serializable {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** False when a coordinate is NaN or infinite. */
    public boolean isValid() {
        return !Double.isNaN(x) && !Double.isNaN(y) && !Double.isInfinite(x) && !Double.isInfinite(y);
    }

    @Override
    public String toString() {
        return "Point(" + x + ", " + y + ")";
    }
}
