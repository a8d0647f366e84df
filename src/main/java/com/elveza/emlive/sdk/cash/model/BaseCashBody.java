package com.elveza.emlive.sdk.cash.model;

/**
 * What every request of the cash service sends: the signed-in account's tokens and the device's
 * particulars (CashService.fillBody fills them).
 */
public class BaseCashBody {
    private String ctoken;
    private String utoken;
    private String deviceId;
    private String network;
    private String plat;
    private String reqtype;
    private String version;

    public void setCtoken(String ctoken) {
        this.ctoken = ctoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setReqtype(String reqtype) {
        this.reqtype = reqtype;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
