package com.elveza.emlive.sdk.im.model;

/**
 * The IM auth request: the user's tokens, the device's unique id and name, the product, the
 * client's session info and the app's version.
 */
public class IMAuthUserBody {
    private String uToken;
    private String cToken;
    private String uniqueID;
    private String productType;
    private String device;
    private String sessionInfo;
    private String version;

    public void setuToken(String uToken) {
        this.uToken = uToken;
    }

    public void setcToken(String cToken) {
        this.cToken = cToken;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setSessionInfo(String sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
