/*
 * Carries six device and app strings, each filled through its own setter; there are no getters, so
 * the fields themselves are what a field-based serializer writes out.
 */
package com.elveza.emlive.sdk.account.model;

/**
 * What every sign-in request to the live account service carries about the device and the app.
 */
public class BaseLoginBody {
    /**
     * Each field stays null until its setter runs; under a field-based serializer such as Gson the
     * field names become the body's keys, so renaming one changes the request.
     */
    private String uniqueID;
    private String domainName;
    private String productType;
    private String version;
    private String deviceType;
    private String deviceModel;

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
