/*
 * Holds the descriptive fields of a statistics upload as plain strings, each with a getter and a
 * setter that read or write it unchanged. Nothing is checked or defaulted here, so a field never
 * set stays null.
 */
package com.elveza.emlive.sdk.statistics.model;

/**
 * What every statistics upload says of the device, the app and the signed-in user
 * (StatisticsService.fillBaseData).
 */
public class BaseDataObject {
    /**
     * The field names start with capitals, but the accessors follow the bean pattern, so code that
     * maps by field sees ChannelPackage while code that maps by getter sees channelPackage.
     */
    private String ChannelPackage;
    private String DeviceID;
    private String AppVersion;
    private String DeviceType;
    private String Product;
    private String DeviceName;
    private String DeviceOS;
    private String TSP;
    private String Network;
    /**
     * Under the JavaBeans rule, a name whose first two letters are capitals keeps its case, so
     * getIP, getUID and getTSP give the properties IP, UID and TSP rather than lower-cased ones.
     */
    private String IP;
    private String UID;
    private String Ctoken;
    private String Utoken;
    private String Time;

    public String getChannelPackage() {
        return ChannelPackage;
    }

    public void setChannelPackage(String channelPackage) {
        this.ChannelPackage = channelPackage;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        this.AppVersion = appVersion;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.DeviceType = deviceType;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        this.Product = product;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.DeviceName = deviceName;
    }

    public String getDeviceOS() {
        return DeviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.DeviceOS = deviceOS;
    }

    public String getTSP() {
        return TSP;
    }

    public void setTSP(String tSP) {
        this.TSP = tSP;
    }

    public String getNetwork() {
        return Network;
    }

    public void setNetwork(String network) {
        this.Network = network;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String iP) {
        this.IP = iP;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String uID) {
        this.UID = uID;
    }

    public String getCtoken() {
        return Ctoken;
    }

    public void setCtoken(String ctoken) {
        this.Ctoken = ctoken;
    }

    public String getUtoken() {
        return Utoken;
    }

    public void setUtoken(String utoken) {
        this.Utoken = utoken;
    }

    public String getTime() {
        return Time;
    }

    /**
     * Time is plain text, so no clock value or format is imposed here; whatever string the setter
     * gets is what the getter returns.
     */
    public void setTime(String time) {
        this.Time = time;
    }
}
