package com.elveza.android.stocktable.listener;

import com.elveza.android.stocktable.bean.StockCategory;

/** Told which category of the market's category page was tapped. */
public interface CategoryClickListener {
    void onCategoryClick(StockCategory category);
}
