/*
 * Record of one hot combination: its code, fund name, owner's id and name, period label, yield
 * rate and link, plus two int flags. Only the two flags have setters, so they are the only fields
 * that can change through this class. Both flags are 0 until set.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundHotCombinationItem implements Serializable {
    private int isFocuse;
    private int isMyProfit;
    private String code;
    private String fundName;
    private FundHomeMoreLinkItem link;
    private String periodText;
    private String userId;
    private String userName;
    private String yieldRate;

    public int getIsFocuse() {
        return isFocuse;
    }

    /**
     * Stores the value as given. No range is enforced, so callers decide which values are
     * meaningful.
     */
    public void setIsFocuse(int isFocuse) {
        this.isFocuse = isFocuse;
    }

    public int getIsMyProfit() {
        return isMyProfit;
    }

    public void setIsMyProfit(int isMyProfit) {
        this.isMyProfit = isMyProfit;
    }

    public String getCode() {
        return code;
    }

    public String getFundName() {
        return fundName;
    }

    public FundHomeMoreLinkItem getLink() {
        return link;
    }

    public String getPeriodText() {
        return periodText;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getYieldRate() {
        return yieldRate;
    }

}
