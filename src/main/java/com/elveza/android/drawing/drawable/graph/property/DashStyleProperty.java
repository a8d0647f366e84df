/*
 * Wraps a DashStyle as a graph property, with a shared default that carries the solid style.
 */
package com.elveza.android.drawing.drawable.graph.property;

import com.elveza.android.drawing.drawable.graph.property.bean.DashStyle;

/**
 * Dash style property.
 */
public class DashStyleProperty extends GraphProperty<DashStyle> {
    public DashStyleProperty(DashStyle value) {
        super(value);
    }

    public static final DashStyleProperty defaultStyle = new DashStyleProperty(DashStyle.STYLE_SOLID);
}
