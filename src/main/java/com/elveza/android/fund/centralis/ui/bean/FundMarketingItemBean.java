/*
 * Read-only record of one marketing fund entry: fund name, period label, yield rate, three rate
 * strings (buy rate text, now rate and raw rate), and the link to open. Every value except the
 * link is a string returned unchanged, so no rate is parsed or compared here.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundMarketingItemBean implements Serializable {
    private String buyRateText;
    private String fundName;
    private FundHomeMoreLinkItem link;
    private String nowRate;
    private String periodText;
    private String rawRate;
    private String yieldRate;

    public String getBuyRateText() {
        return buyRateText;
    }

    public String getFundName() {
        return fundName;
    }

    public FundHomeMoreLinkItem getLink() {
        return link;
    }

    public String getNowRate() {
        return nowRate;
    }

    public String getPeriodText() {
        return periodText;
    }

    public String getRawRate() {
        return rawRate;
    }

    public String getYieldRate() {
        return yieldRate;
    }

}
