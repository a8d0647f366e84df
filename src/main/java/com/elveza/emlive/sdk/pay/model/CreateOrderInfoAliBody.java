package com.elveza.emlive.sdk.pay.model;

/** Asks for an order for the diamond offer diamondId; guid names the request. */
public class CreateOrderInfoAliBody extends BasePayBody {
    private String guid;
    private String diamondId;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setDiamondId(String diamondId) {
        this.diamondId = diamondId;
    }
}
