package com.elveza.android.drawing.drawable;

import android.graphics.drawable.Drawable;

import com.elveza.android.drawing.drawable.graph.property.GraphProperty;

/**
 * A drawable that shows one graph property (a colour, a line width, a dash style), as the
 * choices of a property picker.
 */
public abstract class PropertyDrawable<P extends GraphProperty<?>> extends Drawable {
    private final P property;

    protected PropertyDrawable(P property) {
        this.property = property;
    }

    public P getProperty() {
        return property;
    }
}
