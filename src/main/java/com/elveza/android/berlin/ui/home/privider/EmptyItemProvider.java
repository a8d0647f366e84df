package com.elveza.android.berlin.ui.home.privider;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.bean.HomeEmptyItem;

/**
 * Draws the placeholder rows of the home feed; they show no data and take no clicks.
 */
public class EmptyItemProvider extends BaseItemProvider<HomeEmptyItem> {

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_empty;
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder holder, HomeEmptyItem item) {
    }
}
