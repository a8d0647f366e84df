package com.elveza.emlive.sdk.im.model;

/**
 * What every IM channel request body carries (ChannelRequests.fillCommonBody): the account's
 * tokens, the device, its network and model, the platform, the request kind, the product and the
 * app's version.
 */
public class BaseIMBody {
    private String ctoken;
    private String utoken;
    private String deviceId;
    private String network;
    private String plat;
    private String reqtype;
    private String productType;
    private String model;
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
