package com.elveza.emlive.sdk.pay.model;

import java.util.List;

/** The recharge page: the ways to pay, the offers, and the diamonds the user has. */
public class PayPageInfoItem {
    private List<PayChannelItem> payChannelItemList;
    private List<PayInfoItem> payInfoItemList;
    private Long diamondNum;

    public List<PayChannelItem> getPayChannelItemList() {
        return payChannelItemList;
    }

    public List<PayInfoItem> getPayInfoItemList() {
        return payInfoItemList;
    }

    public Long getDiamondNum() {
        return diamondNum;
    }
}
