package com.elveza.android.stocktable.bean;

import java.util.List;

/**
 * A group of the stock-pick page (选股): its name, shown as a header, and the functions under it.
 */
public class StockPickGroup {

    private String name;
    private List<StockPickChild> children;

    public String getName() {
        return name;
    }

    public List<StockPickChild> getChildren() {
        return children;
    }
}
