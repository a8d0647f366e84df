package com.elveza.third.pay.bean;

/**
 * The order an Alipay result names.
 */
public class AlipayOrder {

    private String tradeNo;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
