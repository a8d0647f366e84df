package com.elveza.emlive.sdk.im.model;

/** A light message into a room: the light's type and how many. */
public class SendLightMessageBody extends ChannelIdBody {
    private int lightType;
    private int lightNum;

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public void setLightNum(int lightNum) {
        this.lightNum = lightNum;
    }
}
