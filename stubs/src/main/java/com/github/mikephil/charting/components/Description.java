/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (not served by
 * a registry): the chart's description text.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
