/*
 * Holds a label, value, unit and description together with drawing settings for how they are
 * shown. textColor starts from a colour parsed from a hex string when the object is created,
 * backgroundColor starts as white, and lineWidth starts at 1. All values are plain fields with
 * setters that store whatever is passed in, including an alpha outside its stated range.
 */
package com.elveza.android.fund.fundmarket.bean.detail;

import android.graphics.Color;

public class TextStyle {
    private String label;
    private String value;
    private String unit;
    private String description;

    private int textColor = Color.parseColor("#ff4400");
    private int backgroundColor = Color.WHITE;
    private float lineWidth = 1;


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** Opacity from 0 to 1. */
    private float alpha = 1f;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
