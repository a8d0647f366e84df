/*
 * Read-only record of one hot product: title, description, yield rate as text, and the link to
 * open. Each getter returns its field unchanged, or null when unset.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundHomeHotProductsItem implements Serializable {
    private String description;
    private FundHomeMoreLinkItem link;
    private String title;
    private String yieldRate;

    public String getDescription() {
        return description;
    }

    public FundHomeMoreLinkItem getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getYieldRate() {
        return yieldRate;
    }

}
