/*
 * Read-only record of one hot investment tag: its title, a color string, an integer size, and the
 * link it opens. Getters return fields unchanged, and size is 0 when unset.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundHomeHotInvestmentItem implements Serializable {
    private String color;
    private FundHomeMoreLinkItem link;
    private int size;
    private String title;

    public String getColor() {
        return color;
    }

    public FundHomeMoreLinkItem getLink() {
        return link;
    }

    public int getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

}
