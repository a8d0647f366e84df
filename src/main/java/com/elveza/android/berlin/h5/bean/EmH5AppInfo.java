/*
 * Adds device, push and session fields to AppInfo. deviceType is fixed to ANDROID, deviceModel and
 * deviceBrand come from android.os.Build, and channel comes from AppUtil.getChannelId when the
 * object is built. The other fields stay null until their setters are called.
 */
package com.elveza.android.berlin.h5.bean;

import android.os.Build;

import com.elveza.android.lib.h5.model.AppInfo;
import com.elveza.android.util.AppUtil;

public class EmH5AppInfo extends AppInfo {

    private String keychainID; //iOS的钥匙串id
    private String pushtoken; // 推送的token
    private String deviceType = "ANDROID"; // 设备类型
    private String deviceID; // 设备唯一标识
    private String deviceModel = Build.MODEL; // 手机型号
    private String deviceBrand = Build.BRAND; // 手机品牌
    private String securityEnvContent;
    private String gToken;
    private String deviceIP; // 设备IP
    private String appKey; // appKey
    private String txtradeosv;
    private String channel = AppUtil.getChannelId();

    public void setKeychainID(String keychainID) {
        this.keychainID = keychainID;
    }

    public void setPushtoken(String pushtoken) {
        this.pushtoken = pushtoken;
    }

    public void setTxtradeosv(String txtradeosv) {
        this.txtradeosv = txtradeosv;
    }

    /**
     * The setter is spelled setDeviceId, but the field it fills is deviceID.
     */
    public void setDeviceId(String deviceId) {
        this.deviceID = deviceId;
    }

    public void setSecurityEnvContent(String securityEnvContent) {
        this.securityEnvContent = securityEnvContent;
    }

    public void setgToken(String gToken) {
        this.gToken = gToken;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

}
