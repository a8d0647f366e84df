package com.elveza.android.drawing.drawable.graph.touch;

/**
 * An event handed to a graph, carrying a value of its kind.
 */
public class GraphEvent<T> {
    public T value;

    public GraphEvent(T value) {
        this.value = value;
    }
}
