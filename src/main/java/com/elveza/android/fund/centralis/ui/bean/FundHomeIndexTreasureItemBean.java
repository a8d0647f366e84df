/*
 * Read-only record of one index entry: name, description, period label, and a rate as text, plus
 * the link to open. No getter formats or checks its value, and unset fields are null.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundHomeIndexTreasureItemBean implements Serializable {
    private String description;
    private FundHomeMoreLinkItem link;
    private String name;
    private String periodText;
    private String rate;

    public String getDescription() {
        return description;
    }

    public FundHomeMoreLinkItem getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getPeriodText() {
        return periodText;
    }

    public String getRate() {
        return rate;
    }

}
