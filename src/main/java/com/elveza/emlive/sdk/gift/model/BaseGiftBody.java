/*
 * Common request fields that every gift request body inherits; subclasses such as GetGiftListBody,
 * GetGiftsByIdBody and SendBarrageBody add their own fields on top of these. The class has setters
 * and no getters.
 */
package com.elveza.emlive.sdk.gift.model;

/**
 * What every request of the gift service sends: the signed-in account's tokens and the device's
 * particulars (GiftRequests.fillCommonBody fills them).
 */
public class BaseGiftBody {
    private String ctoken;
    private String utoken;
    private String deviceId;
    private String network;
    private String plat;
    private String reqtype;
    private String productType;
    private String model;
    private String version;

    /**
     * Each setter stores its value as given and checks nothing, so a field that is never set stays
     * null.
     */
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

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
