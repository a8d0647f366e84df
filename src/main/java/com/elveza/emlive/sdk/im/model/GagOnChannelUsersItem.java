package com.elveza.emlive.sdk.im.model;

/**
 * One viewer to gag in a room: the IM user id and how long the gag lasts (ms, as text).
 */
public class GagOnChannelUsersItem {
    private String integratedSysUserID;
    private String expiration;

    public String getIntegratedSysUserID() {
        return integratedSysUserID;
    }

    public void setIntegratedSysUserID(String integratedSysUserID) {
        this.integratedSysUserID = integratedSysUserID;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
