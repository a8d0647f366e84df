package com.elveza.emlive.sdk.im.model;

/**
 * The text shown when a room is closed to the user, by why (0 common, 1 logout, 2 logout to enter
 * another room, 3 by a manager).
 */
public class CloseChannelTip {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
