package com.elveza.android.im.bean;

/**
 * A live room's user message, carried as JSON in a channel message's content: type 0 a chat line,
 * 1 the anchor left, 2 a special notice of the room.
 */
public class UserMessage {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
