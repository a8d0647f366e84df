package com.elveza.android.lib.tracking.data;

/**
 * Session ids that the app hands to the upload service inside the public info.
 */
public class UpdateInfoEntity {

    private String gToken;
    private String keyChainId;
    private String deviceId;

    public String getGToken() {
        return gToken;
    }

    public String getKeyChainId() {
        return keyChainId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
