/*
 * Bundles what one chart series needs: the quote items to plot, y and x axis label texts, a unit,
 * and two colors with the same defaults as LineCartIndexConfig.
 */
package com.elveza.android.fund.ui.lineCart;

import java.util.List;

public class LineCartSeriesData {
    /**
     * All three lists are null until set, and getters return the stored lists themselves, so later
     * changes by a caller show through here.
     */
    private List<FundQuoteItem> items;
    /**
     * Label texts are stored ready-made; nothing here ties their count to the number of items.
     */
    private List<String> yLabels;
    private List<String> xLabels;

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

    public List<FundQuoteItem> getItems() {
        return items;
    }
    public void setItems(List<FundQuoteItem> items) {
        this.items = items;
    }

    public List<String> getYLabels() {
        return yLabels;
    }
    public void setYLabels(List<String> yLabels) {
        this.yLabels = yLabels;
    }

    public List<String> getXLabels() {
        return xLabels;
    }
    public void setXLabels(List<String> xLabels) {
        this.xLabels = xLabels;
    }
}
