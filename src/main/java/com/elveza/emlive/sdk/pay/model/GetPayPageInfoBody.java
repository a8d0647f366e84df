package com.elveza.emlive.sdk.pay.model;

/** Asks for the recharge page of the app type appType. */
public class GetPayPageInfoBody extends BasePayBody {
    private String appType;

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
