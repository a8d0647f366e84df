package com.elveza.android.drawing.drawable.graph.property;

import java.io.Serializable;

/**
 * One setting of a graph (colour, stroke, dash style, position); a graph keeps one instance per
 * property class.
 */
public abstract class GraphProperty<T> implements Serializable {
    public final T value;

    protected GraphProperty(T value) {
        this.value = value;
    }
}
