/*
 * Adds a boolean and an array of FundCFCouponItemBean to FundHomeModule. setItems keeps the
 * caller's array itself, so later edits to that array show through getItems.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundCFCouponBean extends FundHomeModule implements Serializable {

    private boolean HasMore;
    private FundCFCouponItemBean[] Items;

    public boolean isHasMore() {
        return HasMore;
    }

    public void setHasMore(boolean hasMore) {
        HasMore = hasMore;
    }

    public void setItems(FundCFCouponItemBean[] items) {
        Items = items;
    }

    public FundCFCouponItemBean[] getItems() {
        return Items;
    }
}
