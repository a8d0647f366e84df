/*
 * Read-only record of one fixed-profit fund: its name, the minimum purchase as a value and as
 * display text, a period label, a yield rate, and the link to open. Getters return each field
 * unchanged, with no parsing.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundFixedProfitItemBean implements Serializable {
    private String fundName;
    private FundHomeMoreLinkItem link;
    private String minBuy;
    private String minBuyText;
    private String periodText;
    private String yieldRate;

    public String getFundName() {
        return fundName;
    }

    public FundHomeMoreLinkItem getLink() {
        return link;
    }

    public String getMinBuy() {
        return minBuy;
    }

    public String getMinBuyText() {
        return minBuyText;
    }

    public String getPeriodText() {
        return periodText;
    }

    public String getYieldRate() {
        return yieldRate;
    }

}
