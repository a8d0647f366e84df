/*
 * Holds one row of the bursting module: title, subtitle, two trend image fields, a yield rate with
 * its period text, a link, an int weight and a list of yield-rate entries. All values are stored
 * and returned as given. Default serialization writes every field, so a non-null link or
 * yield-rate entry must itself be serializable.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundYieldRateBean;

import java.io.Serializable;
import java.util.List;

public class FundHomeBurstingItemBean implements Serializable {

    private String Title;
    private String SubTitle;
    private String TrendImg;
    private String YieldRate;
    private String PeriodText;
    private FundHomeMoreLinkItem Link;
    /**
     * Int weight, 0 when never set; nothing here sorts or filters by it.
     */
    private int Weight;
    private List<FundYieldRateBean> YieldRateList;
    /**
     * Kept next to TrendImg as an independent field; neither getter falls back to the other.
     */
    private String TrendImgNew;

    public String getTitle() {
        return Title;
    }

    public void setTitle(final String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(final String subTitle) {
        SubTitle = subTitle;
    }

    public String getTrendImg() {
        return TrendImg;
    }

    public void setTrendImg(final String trendImg) {
        TrendImg = trendImg;
    }

    public String getYieldRate() {
        return YieldRate;
    }

    public void setYieldRate(final String yieldRate) {
        YieldRate = yieldRate;
    }

    public String getPeriodText() {
        return PeriodText;
    }

    public void setPeriodText(final String periodText) {
        PeriodText = periodText;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(final FundHomeMoreLinkItem link) {
        Link = link;
    }

    public int getWeight() {
        return Weight;
    }

    public void setWeight(final int weight) {
        Weight = weight;
    }

    public List<FundYieldRateBean> getYieldRateList() {
        return YieldRateList;
    }

    public void setYieldRateList(final List<FundYieldRateBean> yieldRateList) {
        YieldRateList = yieldRateList;
    }

    public String getTrendImgNew() {
        return TrendImgNew;
    }

    public void setTrendImgNew(final String trendImgNew) {
        TrendImgNew = trendImgNew;
    }
}
