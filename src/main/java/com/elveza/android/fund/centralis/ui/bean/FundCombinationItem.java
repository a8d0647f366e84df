/*
 * Read-only record of one combination entry: fund company, portfolio name, period label, yield
 * rate as text, and the link a tap opens. Only getters are declared, so nothing here sets or
 * converts a field.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundCombinationItem implements Serializable {
    private String fundCompany;
    private FundHomeMoreLinkItem link;
    private String periodText;
    private String portfoliosName;
    private String yieldRate;

    public String getFundCompany() {
        return fundCompany;
    }

    public FundHomeMoreLinkItem getLink() {
        return link;
    }

    public String getPeriodText() {
        return periodText;
    }

    public String getPortfoliosName() {
        return portfoliosName;
    }

    public String getYieldRate() {
        return yieldRate;
    }

}
