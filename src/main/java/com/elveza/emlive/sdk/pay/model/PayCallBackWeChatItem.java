package com.elveza.emlive.sdk.pay.model;

/** The checked state of an order: tradeState "1" paid, "2" failed, "3" in progress, "4" cancelled, and the diamonds the user has. */
public class PayCallBackWeChatItem {
    private String tradeState;
    private int myDiamondNum;
    private String outTradeNo;

    public String getTradeState() {
        return tradeState;
    }

    public int getMyDiamondNum() {
        return myDiamondNum;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
