/*
 * Holds a combination module's list of FundCombinationItem entries and an image URL, both null
 * until set and returned exactly as stored.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

public class FundCombinationBean extends FundHomeModule {

    private List<FundCombinationItem> Items;

    private String ImageUrl;

    public List<FundCombinationItem> getItems() {
        return Items;
    }

    public void setItems(List<FundCombinationItem> items) {
        Items = items;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

}
