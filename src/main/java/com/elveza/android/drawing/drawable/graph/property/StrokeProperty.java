package com.elveza.android.drawing.drawable.graph.property;

import com.elveza.android.util.DensityUtil2;

/**
 * The line width of a graph, in pixels.
 */
public class StrokeProperty extends GraphProperty<Float> {
    public StrokeProperty(float value) {
        super(value);
    }

    public static final StrokeProperty defaultInstance = new StrokeProperty(DensityUtil2.dpToPx(1.0F));
}
