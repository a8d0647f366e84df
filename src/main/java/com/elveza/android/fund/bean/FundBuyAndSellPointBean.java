/*
 * Holds buy points and sell points as string arrays, a holding flag, and the total profit rate as
 * text. The arrays are stored and returned by reference, so changes made to a returned array show
 * up in the bean.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundBuyAndSellPointBean implements Serializable {
    private String[] BuyPoints; // 购买点
    private String[] SellPoints; // 卖出点
    private boolean IsHolding;   //持有
    private String TotalProfitRate; // 总收益率

    public String[] getBuyPoints() {
        return BuyPoints;
    }

    public void setBuyPoints(String[] buyPoints) {
        BuyPoints = buyPoints;
    }

    public String[] getSellPoints() {
        return SellPoints;
    }

    public void setSellPoints(String[] sellPoints) {
        SellPoints = sellPoints;
    }

    public String getTotalProfitRate() {
        return TotalProfitRate;
    }

    public void setTotalProfitRate(String totalProfitRate) {
        TotalProfitRate = totalProfitRate;
    }

    public boolean isHolding() {
        return IsHolding;
    }

    public void setHolding(boolean holding) {
        IsHolding = holding;
    }
}
