package com.elveza.emlive.sdk.pay.model;

/** An Alipay order: its trade number and the order text the payment client takes. */
public class AliPayInfoItem {
    private String outTradeNo;
    private String orderinfo;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getOrderinfo() {
        return orderinfo;
    }
}
