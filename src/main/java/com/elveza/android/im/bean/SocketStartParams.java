/*
 * Mutable bean of eight start values, each with a getter and setter; StartParamsConverter turns it
 * into JSON for a start intent and back.
 */
package com.elveza.android.im.bean;

/**
 * What the IM connection starts with: the device and the signed-in user's tokens, the IM server's
 * host and port, the product it speaks for.
 */
public class SocketStartParams {
    private String device;
    private String uToken;
    private String cToken;
    private String uid;
    private String host;
    /**
     * A primitive, so an instance whose port was never set holds 0, while the String fields hold
     * null.
     */
    private int port;
    private String productType;
    private String uniqueID;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * The accessor names keep the field's lowercase first letter, as in getuToken and getcToken,
     * and callers must use these exact names.
     */
    public String getuToken() {
        return uToken;
    }

    public void setuToken(String uToken) {
        this.uToken = uToken;
    }

    public String getcToken() {
        return cToken;
    }

    public void setcToken(String cToken) {
        this.cToken = cToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }
}
