/*
 * Carries a buy-point array and a sell-point array as the Data payload of
 * FundPorfolioTradePointResult; the setters keep the caller's arrays rather than copies.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;

public class FundPorfolioAccountPointBean implements Serializable{
    private String[] BuyPoints;
    private String[] SellPoints;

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
}
