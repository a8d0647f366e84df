package com.elveza.emlive.sdk.pay.model;

/** A diamond offer of the recharge page: diamondNo names it, buyDiamondNum diamonds for amount yuan. */
public class PayInfoItem {
    private String diamondNo;
    private int buyDiamondNum;
    private String amount;

    public String getDiamondNo() {
        return diamondNo;
    }

    public int getBuyDiamondNum() {
        return buyDiamondNum;
    }

    public String getAmount() {
        return amount;
    }
}
