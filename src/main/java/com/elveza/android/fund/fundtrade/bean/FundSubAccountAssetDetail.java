/*
 * Extends FundHoldListBean with sub-account asset figures and a nested FundSubAccountInfoBean, so
 * one object carries both the inherited holding data and the sub-account's latest details.
 */
package com.elveza.android.fund.fundtrade.bean;

/**
 * 交易账号资产详细
 */
public class FundSubAccountAssetDetail extends FundHoldListBean {
    private String AdvancedAmount;
    private String TotalAccumulativeProfit;
    /**
     * An int, so it reads 0 when never set, which cannot be told apart from a real count of zero.
     */
    private int TotalOnWayCount;
    /**
     * Null until set, so callers reading nested values must check it first.
     */
    private FundSubAccountInfoBean SubAccountInfo;

    public String getAdvancedAmount() {
        return AdvancedAmount;
    }

    public void setAdvancedAmount(String advancedAmount) {
        AdvancedAmount = advancedAmount;
    }

    public String getTotalAccumulativeProfit() {
        return TotalAccumulativeProfit;
    }

    public void setTotalAccumulativeProfit(String totalAccumulativeProfit) {
        TotalAccumulativeProfit = totalAccumulativeProfit;
    }

    public FundSubAccountInfoBean getSubAccountInfo() {
        return SubAccountInfo;
    }

    public void setSubAccountInfo(FundSubAccountInfoBean subAccountInfo) {
        SubAccountInfo = subAccountInfo;
    }

    public int getTotalOnWayCount() {
        return TotalOnWayCount;
    }

    public void setTotalOnWayCount(int totalOnWayCount) {
        TotalOnWayCount = totalOnWayCount;
    }
}
