/*
 * Holds one x axis's settings: line colour and width, minimum and maximum, label colour and the
 * category labels. All of them are exposed through getters only.
 */
package com.elveza.android.fund.hybrid.weex.component.chart.bean;

import java.io.Serializable;
import java.util.List;

public class ChartsXAxisesBean implements Serializable {
    private String axisLineColor;
    private float axisLineWidth;
    /**
     * The bounds are Strings, so a missing bound stays null. axisLineWidth is a float and becomes
     * 0 instead.
     */
    private String axisMaximum;
    private String axisMinimum;
    private String labelTextColor;
    private List<String> xCategories;

    public String getAxisLineColor() {
        return axisLineColor;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public String getAxisMaximum() {
        return axisMaximum;
    }

    public String getAxisMinimum() {
        return axisMinimum;
    }

    public String getLabelTextColor() {
        return labelTextColor;
    }

    /**
     * Returns the stored list itself, not a copy. It is null when no categories were given.
     */
    public List<String> getxCategories() {
        return xCategories;
    }

}
