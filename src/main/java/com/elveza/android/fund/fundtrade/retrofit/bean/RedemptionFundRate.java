/*
 * Carries three string values with plain getters and setters plus a readable toString. The rates
 * are kept as text, and nothing in this class parses them.
 */
package com.elveza.android.fund.fundtrade.retrofit.bean;

import java.io.Serializable;

/**
 * 赎回金额费率
 */
public class RedemptionFundRate implements Serializable {

    private String RedemptionRates;
    private String OtherMessage;
    private String BuyCfmday;


    public String getRedemptionRates() {
        return RedemptionRates;
    }

    public void setRedemptionRates(String RedemptionRates) {
        this.RedemptionRates = RedemptionRates;
    }

    public String getOtherMessage() {
        return OtherMessage;
    }

    public void setOtherMessage(String otherMessage) {
        OtherMessage = otherMessage;
    }

    public String getBuyCfmday() {
        return BuyCfmday;
    }

    public void setBuyCfmday(String buyCfmday) {
        BuyCfmday = buyCfmday;
    }

    /**
     * Builds a one-line text of all three fields, each in single quotes; a null field shows as
     * 'null', e.g. RedemptionFundRate{RedemptionRates='null', OtherMessage='null',
     * BuyCfmday='null'}.
     */
    @Override
    public String toString() {
        return "RedemptionFundRate{" +
                "RedemptionRates='" + RedemptionRates + '\'' +
                ", OtherMessage='" + OtherMessage + '\'' +
                ", BuyCfmday='" + BuyCfmday + '\'' +
                '}';
    }
}
