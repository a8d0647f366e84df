/*
 * Holds a group's title and the categories under it in the order given; the list is shared, not
 * copied.
 */
package com.elveza.android.stocktable.bean;

import java.util.ArrayList;
import java.util.List;

/** A titled group of the market's categories (沪深市场, 基金, …). */
public class StockCategoryGroup {

    private String name;
    private List<StockCategory> categories;

    public StockCategoryGroup(String name) {
        // Starts with a mutable empty list that callers fill through getCategories.
        this(name, new ArrayList<StockCategory>());
    }

    public StockCategoryGroup(String name, List<StockCategory> categories) {
        this.name = name;
        this.categories = categories;
    }

    public String getName() {
        return name;
    }

    public List<StockCategory> getCategories() {
        return categories;
    }
}
