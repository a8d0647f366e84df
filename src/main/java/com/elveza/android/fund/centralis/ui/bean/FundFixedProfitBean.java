/*
 * Extends the shared home-module type with an image URL and a list of FundFixedProfitItemBean
 * rows, both set and read as plain references with no checks.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

public class FundFixedProfitBean extends FundHomeModule {
    private String ImageUrl;
    private List<FundFixedProfitItemBean> Items;

    public List<FundFixedProfitItemBean> getItems() {
        return Items;
    }

    public void setItems(final List<FundFixedProfitItemBean> items) {
        Items = items;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(final String imageUrl) {
        ImageUrl = imageUrl;
    }
}
