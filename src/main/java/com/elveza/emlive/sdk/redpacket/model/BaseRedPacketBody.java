package com.elveza.emlive.sdk.redpacket.model;

/** What every red packet request sends: the account's tokens, the device, the product, a guid. */
public class BaseRedPacketBody {
    private String ctoken;
    private String utoken;
    private String deviceId;
    private String plat;
    private String product;
    private String guid;

    public void setCtoken(String ctoken) {
        this.ctoken = ctoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
