/*
 * Groups a title and an amount with a list of AssetItem rows under a total label. totalLabel
 * starts as a fixed Chinese label and can be replaced. The items list is stored as passed in, and
 * getItems returns that same reference, which is null until setItems is called.
 */
package com.elveza.android.fund.fundmarket.bean.detail;

import java.util.List;

public class AssetOverview {
    private String title;
    private String amount;
    private String totalLabel = "总资产";
    private List<AssetItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotalLabel() {
        return totalLabel;
    }

    public void setTotalLabel(String totalLabel) {
        this.totalLabel = totalLabel;
    }

    public List<AssetItem> getItems() {
        return items;
    }

    public void setItems(List<AssetItem> items) {
        this.items = items;
    }
}
