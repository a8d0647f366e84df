/*
 * Extends the shared home-module type with an array of FundHomeFundBarItem entries.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.Arrays;

public class FundHomeFundBarBean extends FundHomeModule {

    private FundHomeFundBarItem[] Items;

    public FundHomeFundBarItem[] getItems() {
        return Items;
    }

    public void setItems(final FundHomeFundBarItem[] items) {
        Items = items;
    }

    /**
     * Arrays.toString prints "null" for a null array and prints each element through its own
     * toString.
     */
    @Override
    public String toString() {
        return "FundHomeFundBarBean{" +
                "Items=" + Arrays.toString(Items) +
                '}';
    }
}
