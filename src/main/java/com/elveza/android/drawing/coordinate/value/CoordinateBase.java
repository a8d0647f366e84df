package com.elveza.android.drawing.coordinate.value;

import java.io.Serializable;

/**
 * A value of a chart's coordinate system (for example time and price), as the converters
 * map it to and from drawing positions.
 */
public abstract class CoordinateBase implements Serializable {

    /** The x range when no converter limits it: unbounded. */
    public static final double[] defaultScope = {-Double.MAX_VALUE, Double.MAX_VALUE};

    /** The value as stored text. */
    public abstract String toText();

    /** The value as shown to the user. */
    public abstract String toDisplayText();

    public abstract double getFirst();

    public abstract double getSecond();

    /** The x value (for a chart, the time) as shown. */
    public String getXText() {
        return toText();
    }

    /** The y value (for a chart, the price) as shown. */
    public String getYText() {
        return toDisplayText();
    }
}
