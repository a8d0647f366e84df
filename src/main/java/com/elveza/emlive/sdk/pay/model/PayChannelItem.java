package com.elveza.emlive.sdk.pay.model;

/** A way to pay on the recharge page (payChannelNo "AliPay" or "WechatPay"), shown in sn order. */
public class PayChannelItem {
    private int sn;
    private String payChannelNo;
    private String payChannelName;

    public int getSn() {
        return sn;
    }

    public String getPayChannelNo() {
        return payChannelNo;
    }

    public String getPayChannelName() {
        return payChannelName;
    }
}
