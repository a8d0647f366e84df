package com.elveza.emlive.sdk.im.model;

/** Entering a room, from a device. */
public class EnterChannelBody extends ChannelIdBody {
    private String device;

    public void setDevice(String device) {
        this.device = device;
    }
}
