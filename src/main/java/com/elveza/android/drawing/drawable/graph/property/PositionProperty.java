package com.elveza.android.drawing.drawable.graph.property;

import com.elveza.android.drawing.drawable.graph.property.bean.Point;

/**
 * Where a graph stands: its first key point.
 */
public class PositionProperty extends GraphProperty<Point> {
    public PositionProperty(Point value) {
        super(value);
    }

    public static final PositionProperty defaultInstance = new PositionProperty(new Point(0, 0));
}
