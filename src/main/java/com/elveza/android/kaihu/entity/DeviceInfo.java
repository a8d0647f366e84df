/*
 * Holds six strings that describe the device and app, set only by the constructor. It has no
 * getters or setters, so the fields can be read only by reflection, as a field-based JSON mapper
 * does.
 */
package com.elveza.android.kaihu.entity;

/**
 * The phone's description that the opening pages ask for (sent as JSON).
 */
public class DeviceInfo {
    private String osName;
    private String appName;
    private String appVersion;
    private String osVersion;
    private String phoneName;
    private String deviceNo;

    public DeviceInfo(String osName, String appName, String appVersion, String osVersion, String phoneName, String deviceNo) {
        this.osName = osName;
        this.appName = appName;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.phoneName = phoneName;
        this.deviceNo = deviceNo;
    }
}
