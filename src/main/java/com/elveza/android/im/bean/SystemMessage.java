package com.elveza.android.im.bean;

/**
 * A system notice to a live room's anchor, carried as JSON in a user message of type 3: type 0
 * informs, type 1 ends the live.
 */
public class SystemMessage {
    private int type;
    private String title;
    private String content;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
