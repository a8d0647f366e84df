package com.elveza.android.fund.ui.lineCart;

import java.util.List;

/** The profit chart's series under the names the holding detail page sets. */
public class LineCartData extends LineCartSeriesData {
    private String label;

    public void setLabel(String label) { this.label = label; }
    public String getLabel() { return label; }
    public void setFillColor(String color) { setPrimaryColor(color); }
    public void setLineColor(String color) { setSecondaryColor(color); }
    public void setData(List items) { setItems(items); }
}
