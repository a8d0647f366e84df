/*
 * Holds one fund in the open-fund activity list: its code, name, comments and tag strings, a
 * headline yield rate with its period text, a list of FundYieldRateBean values and a link.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundYieldRateBean;

import java.io.Serializable;
import java.util.List;

public class FundMarketChildPageFundOPFAcItem implements Serializable {
    /**
     * The getter returns this array itself and the setter stores the caller's array, so edits on
     * either side change the tags seen here; it is null until set.
     */
    private String[] Tag;
    private String Comments;
    private String FundCode;
    private String FundName;
    private String PeriodText;
    private String YieldRate;
    private FundHomeMoreLinkItem Link;
    /**
     * Kept separately from the single YieldRate string; nothing in this class keeps the two
     * consistent.
     */
    private List<FundYieldRateBean> YieldRateList;

    public String[] getTag() {
        return Tag;
    }

    public void setTag(String[] tags) {
        Tag = tags;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getFundCode() {
        return FundCode;
    }

    public void setFundCode(String fundCode) {
        FundCode = fundCode;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String fundName) {
        FundName = fundName;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    public String getPeriodText() {
        return PeriodText;
    }

    public void setPeriodText(String periodText) {
        PeriodText = periodText;
    }

    public String getYieldRate() {
        return YieldRate;
    }

    public void setYieldRate(String yieldRate) {
        YieldRate = yieldRate;
    }

    public List<FundYieldRateBean> getYieldRateList() {
        return YieldRateList;
    }

    public void setYieldRateList(List<FundYieldRateBean> yieldRateList) {
        YieldRateList = yieldRateList;
    }
}
