/*
 * Settings for indexed points on the line chart: a list of integer indexes, a unit text and two
 * color strings, both starting at the same #RRGGBB value.
 */
package com.elveza.android.fund.ui.lineCart;

import java.util.List;

public class LineCartIndexConfig {

    /**
     * Null until setIndexes is called; the getter returns the stored list itself, not a copy.
     */
    private List<Integer> indexes;
    private String unit = "XX年";
    private String primaryColor = "#FF8733";
    private String secondaryColor = "#FF8733";
    public String getPrimaryColor() {
        return primaryColor;
    }
    public String getSecondaryColor() {
        return secondaryColor;
    }
    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }
    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }
    public String getUnit() {
        return unit;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }
    public List<Integer> getIndexes() {
        return indexes;
    }
    public void setIndexes(List<Integer> indexes) {
        this.indexes = indexes;
    }
}
