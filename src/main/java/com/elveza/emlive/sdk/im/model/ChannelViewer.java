package com.elveza.emlive.sdk.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * One viewer of a channel, as the channel's viewer list (ImChannelViewers) names it.
 */
public class ChannelViewer {

    @SerializedName("IntegratedSysUserID")
    private String integratedSysUserID;

    @SerializedName("NickName")
    private String nickName;

    @SerializedName("Level")
    private int level;

    /** 1 for a verified user. */
    @SerializedName("Authenticated")
    private int authenticated;

    public String getIntegratedSysUserID() {
        return integratedSysUserID;
    }

    public String getNickName() {
        return nickName;
    }

    public int getLevel() {
        return level;
    }

    public int getAuthenticated() {
        return authenticated;
    }
}
