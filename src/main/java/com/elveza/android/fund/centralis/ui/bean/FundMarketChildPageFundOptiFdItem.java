/*
 * Holds one selected fund entry: its code, name, selection date and description, a headline yield
 * rate with period text, a highest value with its label, tags, a yield-rate series and a link.
 * Every scalar is a string, so dates and numbers arrive and leave exactly as received, with no
 * parsing or checks.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundYieldRateBean;

import java.io.Serializable;
import java.util.List;

public class FundMarketChildPageFundOptiFdItem implements Serializable {
    private String FundCode;
    /**
     * Stored as text; no date parsing or format checking happens here.
     */
    private String SelectDate;
    private String FundName;
    private String PeriodText;
    private String HighestText;
    private String Description;
    private String YieldRate;
    /**
     * HighestText and HighestValue are separate strings; this class neither computes the value nor
     * compares it with YieldRate.
     */
    private String HighestValue;
    /**
     * Returned and stored as the same array object, not a copy, so a caller's edits show through;
     * null until set.
     */
    private String[] Tag;
    private FundHomeMoreLinkItem Link;
    /**
     * The getter returns the same list object, so a caller's changes affect this item.
     */
    private List<FundYieldRateBean> YieldRateList;

    public String getFundCode() {
        return FundCode;
    }

    public void setFundCode(String fundCode) {
        FundCode = fundCode;
    }

    public String getSelectDate() {
        return SelectDate;
    }

    public void setSelectDate(String selectDate) {
        SelectDate = selectDate;
    }

    public String getHighestText() {
        return HighestText;
    }

    public void setHighestText(String highestText) {
        HighestText = highestText;
    }

    public String getHighestValue() {
        return HighestValue;
    }

    public void setHighestValue(String highestValue) {
        HighestValue = highestValue;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String fundName) {
        FundName = fundName;
    }

    public String getYieldRate() {
        return YieldRate;
    }

    public void setYieldRate(String yieldRate) {
        YieldRate = yieldRate;
    }

    public String getPeriodText() {
        return PeriodText;
    }

    public void setPeriodText(String periodText) {
        PeriodText = periodText;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String[] getTag() {
        return Tag;
    }

    public void setTag(String[] tags) {
        Tag = tags;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    public List<FundYieldRateBean> getYieldRateList() {
        return YieldRateList;
    }

    public void setYieldRateList(List<FundYieldRateBean> yieldRateList) {
        YieldRateList = yieldRateList;
    }
}
